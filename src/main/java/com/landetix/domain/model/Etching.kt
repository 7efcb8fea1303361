/*
 * Holds one etching record as an immutable value, carrying both local and remote ids plus sync
 * flags, with a factory for a blank placeholder.
 */
package com.landetix.domain.model

data class Etching(
    val id: Int = 0,
    val remoteId: Int? = null,
    val userId: Int,
    val plate: String?,
    val vin: String? = null,
    val vehicleType: String? = null,
    val brandId: Int,
    val brand: Brand,
    val printed: Boolean,
    val branchId: Int?,
    val organizationId: Int,
    val status: EtchingStatus,
    val createdAt: String,
    val order: String? = null,
    val synced: Boolean,
    val syncedAt: String? =null,
    val updateAt: String? = null,

    ) {
    companion object {
        /**
         * Builds a placeholder with zero ids, an empty plate, an empty Brand and status NUEVO;
         * syncedAt and updateAt are set to empty strings, not their null defaults.
         */
        fun createEmpty() = Etching(
            id = 0,
            remoteId = null,
            userId = 0,
            plate = "",
            vin = null,
            vehicleType = null,
            brandId = 0,
            brand = Brand.createEmpty(),
            printed = false,
            branchId = 0,
            organizationId = 0,
            status = EtchingStatus.NUEVO,
            createdAt = "",
            order = null,
            synced = false,
            syncedAt = "",
            updateAt = ""
        )
    }
}
