/*
 * Subclasses TypeToken so Gson can read SyncRefs as its type.
 */
package com.landetix.data.repository

import com.landetix.data.remote.dto.SyncRefs
import com.google.gson.reflect.TypeToken

class SyncRefsTypeToken : TypeToken<SyncRefs>() {}
