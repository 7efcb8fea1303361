/*
 * Lists label kinds, each carrying its Spanish display name.
 */
package com.landetix.domain.model

enum class LabelType(val localizedName: String) {
    MIRROR(localizedName = "Espejos"),
    GLASS(localizedName = "Vidrios"),
    GLASS_LOGO(localizedName = "Logo"),
    MOTORCYCLE(localizedName = "Moto");
}
