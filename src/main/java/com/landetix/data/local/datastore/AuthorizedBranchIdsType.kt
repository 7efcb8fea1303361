package com.landetix.data.local.datastore

import com.google.gson.reflect.TypeToken

/**
 * Tipo de TypeToken para la deserialización de la lista de IDs de sucursales autorizadas.
 */
class AuthorizedBranchIdsType : TypeToken<List<Int>>()
