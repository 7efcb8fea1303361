package com.landetix.data.mappers

import com.landetix.data.local.entity.UserEntity
import com.landetix.domain.model.User
import com.landetix.domain.model.UserMode

// User Domain Model Mapper
// Transformar de entidad base de datos a modelo limpio de dominio
fun UserEntity.toDomain(): User {
    // Mode text is turned into UserMode by fromString; tokens and password pass through unchanged.
    return User(
        id = this.id,
        name = this.name,
        password = this.password,
        rut = this.rut,
        email = this.email,
        mode = UserMode.fromString(this.mode),
        currentBranchId = this.currentBranchId,
        token = this.token,
        refreshToken = this.refreshToken,
        tokenExpireAt = this.tokenExpireAt
    )
}
