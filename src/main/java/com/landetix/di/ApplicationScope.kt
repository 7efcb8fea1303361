/*
 * Dagger qualifier, kept in binary output, to tell apart same-typed bindings.
 */
package com.landetix.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationScope
