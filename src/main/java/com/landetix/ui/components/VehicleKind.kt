package com.landetix.ui.components

/**
 * Categoría del vehículo.
 * - AUTOMOVIL: automóvil
 * - MOTOCICLETA: motocicleta
 */
enum class VehicleKind { AUTOMOVIL, MOTOCICLETA }
