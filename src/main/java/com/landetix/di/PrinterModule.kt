/*
 * Dagger module that builds one shared set of printer settings and one printer. The printer is
 * handed out only through IEtchingPrinter, so consumers never depend on EtchingPrinter.
 */
package com.landetix.di

import android.content.Context
import com.landetix.print.EtchingPrinter
import com.landetix.print.IEtchingPrinter
import com.landetix.print.PrinterPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
object PrinterModule {

    @Provides
    @Singleton
    fun providePrinterPreferences(@ApplicationContext context: Context): PrinterPreferences {
        return PrinterPreferences(context)
    }

    @Provides
    @Singleton
    fun provideEtchingPrinter(@ApplicationContext context: Context, printerPreferences: PrinterPreferences): IEtchingPrinter {
        return EtchingPrinter(context, printerPreferences)
    }
}
