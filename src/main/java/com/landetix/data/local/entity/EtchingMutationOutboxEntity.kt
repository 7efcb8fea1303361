/*
 * Room persists each outbox row in etching_mutation_outbox, and an id of 0 lets autoGenerate
 * assign a new key on insert. One etching can own several rows. The two composite indices let
 * lookups by etching and status, or by status alone, read rows already ordered by createdAt or
 * updatedAt.
 */
package com.landetix.data.local.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Local outbox row for an etching mutation waiting to be delivered to the backend.
 *
 * The row keeps the mutation payload ([changesJson]), the base snapshot it was built from,
 * the delivery state ([status], [attempts], last HTTP status and business code) and the
 * backend origin, organization, actor and device the mutation was recorded for.
 */
@Entity(
    tableName = "etching_mutation_outbox",
    indices = [
        Index(value = ["localEtchingId", "status", "createdAt"]),
        Index(value = ["status", "updatedAt"]),
    ],
)
@Keep
data class EtchingMutationOutboxEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val localEtchingId: Int,
    val remoteEtchingId: Long,
    val mutationId: String,
    val expectedRevision: String,
    /** Serialized changes of the mutation. */
    val changesJson: String,
    /** Serialized snapshot the changes were based on. */
    val baseSnapshotJson: String,
    /** Local form revision at the time the mutation was created. */
    val localFormRevisionAtCreation: Long,
    val status: String,
    val attempts: Int = 0,
    val lastHttpStatus: Int? = null,
    val lastBusinessCode: String? = null,
    val decisionRecorded: Boolean = false,
    val responseBodyJson: String? = null,
    val backendOrigin: String,
    val organizationId: Long,
    val actorUserId: Long,
    val deviceAndroidId: String,
    val deviceSessionId: String? = null,
    val createdAt: String,
    val updatedAt: String,
)
