package com.landetix.data.local.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private fun SupportSQLiteDatabase.hasColumn(table: String, column: String): Boolean {
    query("PRAGMA table_info($table)").use { c ->
        val n = c.getColumnIndex("name")
        while (c.moveToNext()) {
            if (c.getString(n).equals(column, ignoreCase = true)) return true
        }
        return false
    }
}

/**
 * Adds a TEXT column only if it is absent. defaultSql is inserted as raw SQL, so text defaults
 * need their own quotes: notNull = true with defaultSql = "''" gives ADD COLUMN c TEXT NOT NULL
 * DEFAULT ''. SQLite refuses to add a NOT NULL column without a non-null default.
 */
private fun SupportSQLiteDatabase.ensureTextColumn(
    table: String,
    column: String,
    notNull: Boolean = false,
    defaultSql: String? = null
) {
    if (!hasColumn(table, column)) {
        val nullPart = if (notNull) " NOT NULL" else ""
        val defPart = if (defaultSql != null) " DEFAULT $defaultSql" else ""
        execSQL("ALTER TABLE $table ADD COLUMN $column TEXT$nullPart$defPart")
    }
}

/**
 * Works like ensureTextColumn but uses INTEGER. For example, defaultSql = "0" gives INTEGER NOT
 * NULL DEFAULT 0.
 */
private fun SupportSQLiteDatabase.ensureIntegerColumn(
    table: String,
    column: String,
    notNull: Boolean = false,
    defaultSql: String? = null
) {
    if (!hasColumn(table, column)) {
        val nullPart = if (notNull) " NOT NULL" else ""
        val defPart = if (defaultSql != null) " DEFAULT $defaultSql" else ""
        execSQL("ALTER TABLE $table ADD COLUMN $column INTEGER$nullPart$defPart")
    }
}

/**
 * branch_brand matches BranchBrandEntity: a composite key, plus index names in Room's
 * index_<table>_<column> form so schema validation finds them.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {

        // 1. สร้างตาราง branch_brand (สำหรับ Many-to-Many)
        // คำสั่ง IF NOT EXISTS ช่วยให้รัน Migration ซ้ำได้โดยไม่เกิด Error
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS branch_brand(
                branchId INTEGER NOT NULL,
                brandId INTEGER NOT NULL,
                PRIMARY KEY(branchId, brandId)
            )
        """.trimIndent())

        // สร้าง Index ให้ branch_brand
        db.execSQL("CREATE INDEX IF NOT EXISTS index_branch_brand_branchId ON branch_brand(branchId)")
        db.execSQL("CREATE INDEX IF NOT EXISTS index_branch_brand_brandId ON branch_brand(brandId)")

        // 2. สร้างตาราง Staging สำหรับ brands (ชั่วคราว)
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS brands_new(
                id INTEGER NOT NULL PRIMARY KEY,
                name TEXT NOT NULL,
                logoUrl TEXT NOT NULL
            )
        """.trimIndent())

        // 3. ย้ายข้อมูลเดิมจาก "brands" ไปยัง "brands_new"
        db.execSQL("""
            INSERT INTO brands_new(id, name, logoUrl)
            SELECT id, name, logoUrl FROM brands
        """.trimIndent())

        // 4. ลบตารางเดิม และแก้ชื่อตาราง Staging เป็นชื่อหลัก
        db.execSQL("DROP TABLE brands")
        // Only id, name and logoUrl are copied. A NULL name or logoUrl in an old row makes the
        // copy fail under the new NOT NULL constraints. The old table is dropped first so that its
        // name is free for the rename.
        db.execSQL("ALTER TABLE brands_new RENAME TO brands")
    }
}

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {

        db.execSQL("""
            CREATE TABLE IF NOT EXISTS app_meta (
                name TEXT NOT NULL PRIMARY KEY,
                value TEXT,
                updatedAt TEXT NOT NULL
            )
        """.trimIndent())

        var hasUpdatedAt = false
        var valueNotNull = false
        db.query("PRAGMA table_info(app_meta)").use { c ->
            val nameIdx = c.getColumnIndex("name")
            // These comparisons are exact-case, unlike hasColumn. The notnull field is 1 when the
            // column is NOT NULL.
            val notNullIdx = c.getColumnIndex("notnull")
            while (c.moveToNext()) {
                val col = c.getString(nameIdx)
                if (col == "updatedAt") hasUpdatedAt = true
                else if (col == "value") valueNotNull = c.getInt(notNullIdx) == 1
            }
        }

        // สร้างตาราง app_meta ใหม่เมื่อไม่มีคอลัมน์ updatedAt หรือคอลัมน์ value เป็น NOT NULL
        if (!hasUpdatedAt || valueNotNull) {
            db.execSQL("""
                CREATE TABLE IF NOT EXISTS app_meta_new (
                    name TEXT NOT NULL PRIMARY KEY,
                    value TEXT,
                    updatedAt TEXT NOT NULL
                )
            """.trimIndent())

            // Existing updatedAt values are kept, but NULL or empty ones get the epoch text so
            // every row fits the NOT NULL column. Without an updatedAt column, every row gets the
            // epoch text.
            if (hasUpdatedAt) {
                db.execSQL("""
                    INSERT INTO app_meta_new (name, value, updatedAt)
                    SELECT name,
                           value,
                           CASE WHEN updatedAt IS NULL OR updatedAt = ''
                                THEN '1970-01-01T00:00:00Z'
                                ELSE updatedAt
                           END
                    FROM app_meta
                """.trimIndent())
            } else {
                db.execSQL("""
                    INSERT INTO app_meta_new (name, value, updatedAt)
                    SELECT name,
                           value,
                           '1970-01-01T00:00:00Z'
                    FROM app_meta
                """.trimIndent())
            }

            db.execSQL("DROP TABLE app_meta")
            db.execSQL("ALTER TABLE app_meta_new RENAME TO app_meta")
        }

        // moveToFirst returns true only when sqlite_master lists a settings table.
        val hasSettings = db.query("SELECT 1 FROM sqlite_master WHERE type='table' AND name='settings' LIMIT 1").use { c ->
            c.moveToFirst()
        }

        if (hasSettings) {
            // Copies the key with the current UTC time, but skips it when app_meta already has
            // that name, so the primary key on name never conflicts.
            db.execSQL("""
                INSERT INTO app_meta (name, value, updatedAt)
                SELECT 'meta_last_maintenance_month',
                       s.value,
                       strftime('%Y-%m-%dT%H:%M:%fZ','now')
                FROM settings s
                WHERE s.name = 'meta_last_maintenance_month'
                  AND NOT EXISTS (
                      SELECT 1 FROM app_meta m
                      WHERE m.name = 'meta_last_maintenance_month'
                  )
            """.trimIndent())

            // This runs after the copy, so the value is moved rather than lost.
            db.execSQL("DELETE FROM settings WHERE name = 'meta_last_maintenance_month'")
        }
    }
}
