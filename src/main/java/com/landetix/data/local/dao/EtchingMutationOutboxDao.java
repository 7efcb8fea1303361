/*
 * Declares suspend-style access to stored etching mutations, each method taking a Kotlin
 * Continuation and returning Object. Writes insert (resolving to a Long), update, or delete by row
 * id. Reads fetch one record by row or mutation id, or return lists filtered by etching id,
 * namespace, time values and status text.
 */
package com.landetix.data.local.dao;

import com.landetix.data.local.entity.EtchingMutationOutboxEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EtchingMutationOutboxDao {
    Object insert(EtchingMutationOutboxEntity mutation, Continuation<? super Long> continuation);

    Object update(EtchingMutationOutboxEntity mutation, Continuation<? super Unit> continuation);

    Object deleteById(long id, Continuation<? super Unit> continuation);

    Object getById(long id, Continuation<? super EtchingMutationOutboxEntity> continuation);

    Object getByMutationId(String mutationId, Continuation<? super EtchingMutationOutboxEntity> continuation);

    Object getAll(Continuation<? super List<EtchingMutationOutboxEntity>> continuation);

    Object getByLocalEtchingId(int localEtchingId, Continuation<? super List<EtchingMutationOutboxEntity>> continuation);

    Object getByRemoteEtchingId(long remoteEtchingId, Continuation<? super List<EtchingMutationOutboxEntity>> continuation);

    Object getActiveForLocalEtchingId(int localEtchingId, Continuation<? super List<EtchingMutationOutboxEntity>> continuation);

    Object getPendingForNamespace(String backendOrigin, long organizationId, long actorUserId, String deviceAndroidId, Continuation<? super List<EtchingMutationOutboxEntity>> continuation);
}
