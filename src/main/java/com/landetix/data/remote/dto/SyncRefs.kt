package com.landetix.data.remote.dto

// Expected server response format
data class SyncRefs(
    val brands: RefItems<RefBrand>? = null,
    val branches: RefItems<RefBranch>? = null,
    val organizations: RefItems<RefOrganization>? = null,
    val brand_branch: RefItems<RefBrandBranch>? = null,
    val settings: Map<String, List<Int>>? = null
)
