/*
 * Maps Friend objects to and from the SQLite table FRIEND for the greenDAO base DAO, which calls
 * these hooks during inserts, updates, loads and key handling. Properties fixes each field's
 * ordinal and column name, and createTable declares the columns in that same order. Both
 * bindValues overloads write each field to statement position ordinal plus one, and both
 * readEntity methods read it back from cursor column offset plus ordinal. Column order, ordinal,
 * bind position and cursor index stay aligned for all 39 columns. Adding, removing or reordering a
 * field therefore means changing every one of these places together.
 */
package com.lp.dds.listplus.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lp.dds.listplus.network.entity.result.Friend;

import org.greenrobot.greendao.Property;

/**
 * 好友Dao
 */
public class FriendDao extends org.greenrobot.greendao.AbstractDao<Friend, Long> {

    /**
     * The base DAO uses this name when it builds SQL. It matches the quoted name in createTable,
     * so changing one without the other sends queries to a table that does not exist.
     */
    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name. Id
         * is the only one flagged as primary key, and it maps to the _id column. Ordinals run from
         * 0 to 38 without gaps, and each one is the cursor index that readEntity adds to its
         * offset.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Ptype = new Property(1, int.class, "ptype", false, "PTYPE");
        /**
         * Pstate is the first String property. Every String property maps to a TEXT column that
         * accepts NULL, and the readers check isNull before calling getString.
         */
        public final static Property Pstate = new Property(2, String.class, "pstate", false, "PSTATE");
        public final static Property Pname = new Property(3, String.class, "pname", false, "PNAME");
        public final static Property Age = new Property(4, int.class, "age", false, "AGE");
        public final static Property Sex = new Property(5, int.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Psort = new Property(7, String.class, "psort", false, "PSORT");
        public final static Property Pcode = new Property(8, String.class, "pcode", false, "PCODE");
        public final static Property Email1 = new Property(9, String.class, "email1", false, "EMAIL1");
        public final static Property Email2 = new Property(10, String.class, "email2", false, "EMAIL2");
        public final static Property Phone1 = new Property(11, String.class, "phone1", false, "PHONE1");
        public final static Property Phone2 = new Property(12, String.class, "phone2", false, "PHONE2");
        public final static Property Phone3 = new Property(13, String.class, "phone3", false, "PHONE3");
        public final static Property Address = new Property(14, String.class, "address", false, "ADDRESS");
        public final static Property Identity = new Property(15, String.class, "identity", false, "IDENTITY");
        public final static Property Username = new Property(16, String.class, "username", false, "USERNAME");
        public final static Property EntryTime = new Property(17, String.class, "entryTime", false, "ENTRY_TIME");
        public final static Property CreateTime = new Property(18, String.class, "createTime", false, "CREATE_TIME");
        public final static Property FChar1 = new Property(19, String.class, "fChar1", false, "F_CHAR1");
        public final static Property FChar2 = new Property(20, String.class, "fChar2", false, "F_CHAR2");
        /**
         * FInt1 and FInt2 are declared as String and stored as TEXT, so SQL comparisons on them
         * are text comparisons; for example, "10" sorts before "9".
         */
        public final static Property FInt1 = new Property(21, String.class, "fInt1", false, "F_INT1");
        public final static Property FInt2 = new Property(22, String.class, "fInt2", false, "F_INT2");
        public final static Property Nature = new Property(23, String.class, "nature", false, "NATURE");
        public final static Property WorkState = new Property(24, String.class, "workState", false, "WORK_STATE");
        public final static Property SafeLevel = new Property(25, String.class, "safeLevel", false, "SAFE_LEVEL");
        public final static Property DepartureTime = new Property(26, String.class, "departureTime", false, "DEPARTURE_TIME");
        public final static Property Picon = new Property(27, String.class, "picon", false, "PICON");
        public final static Property Skin = new Property(28, String.class, "skin", false, "SKIN");
        public final static Property OrgCorporationId = new Property(29, String.class, "orgCorporationId", false, "ORG_CORPORATION_ID");
        public final static Property CloudId = new Property(30, String.class, "cloudId", false, "CLOUD_ID");
        public final static Property PhoneSerialNumber = new Property(31, String.class, "phoneSerialNumber", false, "PHONE_SERIAL_NUMBER");
        public final static Property OccupationName = new Property(32, String.class, "occupationName", false, "OCCUPATION_NAME");
        public final static Property TeamName = new Property(33, String.class, "teamName", false, "TEAM_NAME");
        /**
         * AttendanceType, TaskSummartCount and TeamNum are primitive int. That is why createTable
         * declares them NOT NULL and the readers take them with getInt and no null check.
         */
        public final static Property AttendanceType = new Property(34, int.class, "attendanceType", false, "ATTENDANCE_TYPE");
        public final static Property TaskSummartCount = new Property(35, int.class, "taskSummartCount", false, "TASK_SUMMART_COUNT");
        public final static Property TeamNum = new Property(36, int.class, "teamNum", false, "TEAM_NUM");
        public final static Property SpareVal = new Property(37, String.class, "spareVal", false, "SPARE_VAL");
        /**
         * RelationType has the highest ordinal, 38. A property added after it would take ordinal
         * 39, cursor index offset plus 39 and bind position 40.
         */
        public final static Property RelationType = new Property(38, String.class, "relationType", false, "RELATION_TYPE");
    }


    /**
     * Passes the configuration and the owning session straight to the base DAO. This class keeps
     * no fields of its own, so every method below works only on its arguments.
     */
    public FriendDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement gains "IF NOT EXISTS " and a repeated call leaves
        // an existing table untouched. With false, SQLite raises an error when FRIEND already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Property ordinal order. _id is INTEGER PRIMARY KEY, so it aliases
        // SQLite's rowid, which is the value later passed to updateKeyAfterInsert. Only the seven
        // primitive fields (id, ptype, age, sex, attendanceType, taskSummartCount, teamNum) are
        // NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"PTYPE\" INTEGER NOT NULL ," + // 1: ptype
                "\"PSTATE\" TEXT," + // 2: pstate
                "\"PNAME\" TEXT," + // 3: pname
                "\"AGE\" INTEGER NOT NULL ," + // 4: age
                "\"SEX\" INTEGER NOT NULL ," + // 5: sex
                "\"BIRTHDAY\" TEXT," + // 6: birthday
                "\"PSORT\" TEXT," + // 7: psort
                "\"PCODE\" TEXT," + // 8: pcode
                "\"EMAIL1\" TEXT," + // 9: email1
                "\"EMAIL2\" TEXT," + // 10: email2
                "\"PHONE1\" TEXT," + // 11: phone1
                "\"PHONE2\" TEXT," + // 12: phone2
                "\"PHONE3\" TEXT," + // 13: phone3
                "\"ADDRESS\" TEXT," + // 14: address
                "\"IDENTITY\" TEXT," + // 15: identity
                "\"USERNAME\" TEXT," + // 16: username
                "\"ENTRY_TIME\" TEXT," + // 17: entryTime
                "\"CREATE_TIME\" TEXT," + // 18: createTime
                "\"F_CHAR1\" TEXT," + // 19: fChar1
                "\"F_CHAR2\" TEXT," + // 20: fChar2
                "\"F_INT1\" TEXT," + // 21: fInt1
                "\"F_INT2\" TEXT," + // 22: fInt2
                "\"NATURE\" TEXT," + // 23: nature
                "\"WORK_STATE\" TEXT," + // 24: workState
                "\"SAFE_LEVEL\" TEXT," + // 25: safeLevel
                "\"DEPARTURE_TIME\" TEXT," + // 26: departureTime
                "\"PICON\" TEXT," + // 27: picon
                "\"SKIN\" TEXT," + // 28: skin
                "\"ORG_CORPORATION_ID\" TEXT," + // 29: orgCorporationId
                "\"CLOUD_ID\" TEXT," + // 30: cloudId
                "\"PHONE_SERIAL_NUMBER\" TEXT," + // 31: phoneSerialNumber
                "\"OCCUPATION_NAME\" TEXT," + // 32: occupationName
                "\"TEAM_NAME\" TEXT," + // 33: teamName
                "\"ATTENDANCE_TYPE\" INTEGER NOT NULL ," + // 34: attendanceType
                "\"TASK_SUMMART_COUNT\" INTEGER NOT NULL ," + // 35: taskSummartCount
                "\"TEAM_NUM\" INTEGER NOT NULL ," + // 36: teamNum
                "\"SPARE_VAL\" TEXT," + // 37: spareVal
                "\"RELATION_TYPE\" TEXT);"); // 38: relationType
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Friend entity) {
        // A null String field below is skipped rather than bound. Without this clear, a reused
        // statement would keep the previous entity's value in that position instead of NULL.
        stmt.clearBindings();
        // Bind positions are 1-based, so each field goes to its ordinal plus one: id (ordinal 0)
        // binds to 1, and relationType (ordinal 38) binds to 39. The primitive id is bound on
        // every call, including when it is 0.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPtype());
 
        // Nullable String fields are bound only when non-null. A null pstate leaves position 3
        // cleared, so SQLite stores NULL for it.
        String pstate = entity.getPstate();
        if (pstate != null) {
            stmt.bindString(3, pstate);
        }
 
        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(4, pname);
        }
        // age and sex are primitive ints widened to long for bindLong. They are always written and
        // can never be NULL.
        stmt.bindLong(5, entity.getAge());
        stmt.bindLong(6, entity.getSex());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
 
        String psort = entity.getPsort();
        if (psort != null) {
            stmt.bindString(8, psort);
        }
 
        String pcode = entity.getPcode();
        if (pcode != null) {
            stmt.bindString(9, pcode);
        }
 
        String email1 = entity.getEmail1();
        if (email1 != null) {
            stmt.bindString(10, email1);
        }
 
        String email2 = entity.getEmail2();
        if (email2 != null) {
            stmt.bindString(11, email2);
        }
 
        String phone1 = entity.getPhone1();
        if (phone1 != null) {
            stmt.bindString(12, phone1);
        }
 
        String phone2 = entity.getPhone2();
        if (phone2 != null) {
            stmt.bindString(13, phone2);
        }
 
        String phone3 = entity.getPhone3();
        if (phone3 != null) {
            stmt.bindString(14, phone3);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(16, identity);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(17, username);
        }
 
        String entryTime = entity.getEntryTime();
        if (entryTime != null) {
            stmt.bindString(18, entryTime);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(19, createTime);
        }
 
        String fChar1 = entity.getFChar1();
        if (fChar1 != null) {
            stmt.bindString(20, fChar1);
        }
 
        String fChar2 = entity.getFChar2();
        if (fChar2 != null) {
            stmt.bindString(21, fChar2);
        }
 
        // fInt1 is a String in the entity and is bound with bindString, matching its TEXT column.
        String fInt1 = entity.getFInt1();
        if (fInt1 != null) {
            stmt.bindString(22, fInt1);
        }
 
        String fInt2 = entity.getFInt2();
        if (fInt2 != null) {
            stmt.bindString(23, fInt2);
        }
 
        String nature = entity.getNature();
        if (nature != null) {
            stmt.bindString(24, nature);
        }
 
        String workState = entity.getWorkState();
        if (workState != null) {
            stmt.bindString(25, workState);
        }
 
        String safeLevel = entity.getSafeLevel();
        if (safeLevel != null) {
            stmt.bindString(26, safeLevel);
        }
 
        String departureTime = entity.getDepartureTime();
        if (departureTime != null) {
            stmt.bindString(27, departureTime);
        }
 
        String picon = entity.getPicon();
        if (picon != null) {
            stmt.bindString(28, picon);
        }
 
        String skin = entity.getSkin();
        if (skin != null) {
            stmt.bindString(29, skin);
        }
 
        String orgCorporationId = entity.getOrgCorporationId();
        if (orgCorporationId != null) {
            stmt.bindString(30, orgCorporationId);
        }
 
        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(31, cloudId);
        }
 
        String phoneSerialNumber = entity.getPhoneSerialNumber();
        if (phoneSerialNumber != null) {
            stmt.bindString(32, phoneSerialNumber);
        }
 
        String occupationName = entity.getOccupationName();
        if (occupationName != null) {
            stmt.bindString(33, occupationName);
        }
 
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(34, teamName);
        }
        // The three int fields sit at positions 35 to 37, between teamName (34) and spareVal (38).
        // A column inserted near them shifts every later position in both overloads and both
        // readers.
        stmt.bindLong(35, entity.getAttendanceType());
        stmt.bindLong(36, entity.getTaskSummartCount());
        stmt.bindLong(37, entity.getTeamNum());
 
        String spareVal = entity.getSpareVal();
        if (spareVal != null) {
            stmt.bindString(38, spareVal);
        }
 
        String relationType = entity.getRelationType();
        if (relationType != null) {
            // Position 39 is the highest bound, matching the 39 columns declared in createTable.
            stmt.bindString(39, relationType);
        }
    }

    /**
     * Does the same binding as the overload above, but for a raw Android SQLiteStatement. The base
     * DAO calls whichever overload fits the statement it holds, so both must be edited in step or
     * the two paths will write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Friend entity) {
        // This clear is needed here too, because a reused SQLiteStatement otherwise keeps earlier
        // values in positions left unbound for null Strings.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPtype());
 
        String pstate = entity.getPstate();
        if (pstate != null) {
            stmt.bindString(3, pstate);
        }
 
        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(4, pname);
        }
        stmt.bindLong(5, entity.getAge());
        stmt.bindLong(6, entity.getSex());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
 
        String psort = entity.getPsort();
        if (psort != null) {
            stmt.bindString(8, psort);
        }
 
        String pcode = entity.getPcode();
        if (pcode != null) {
            stmt.bindString(9, pcode);
        }
 
        String email1 = entity.getEmail1();
        if (email1 != null) {
            stmt.bindString(10, email1);
        }
 
        String email2 = entity.getEmail2();
        if (email2 != null) {
            stmt.bindString(11, email2);
        }
 
        String phone1 = entity.getPhone1();
        if (phone1 != null) {
            stmt.bindString(12, phone1);
        }
 
        String phone2 = entity.getPhone2();
        if (phone2 != null) {
            stmt.bindString(13, phone2);
        }
 
        String phone3 = entity.getPhone3();
        if (phone3 != null) {
            stmt.bindString(14, phone3);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(16, identity);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(17, username);
        }
 
        String entryTime = entity.getEntryTime();
        if (entryTime != null) {
            stmt.bindString(18, entryTime);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(19, createTime);
        }
 
        String fChar1 = entity.getFChar1();
        if (fChar1 != null) {
            stmt.bindString(20, fChar1);
        }
 
        String fChar2 = entity.getFChar2();
        if (fChar2 != null) {
            stmt.bindString(21, fChar2);
        }
 
        String fInt1 = entity.getFInt1();
        if (fInt1 != null) {
            stmt.bindString(22, fInt1);
        }
 
        String fInt2 = entity.getFInt2();
        if (fInt2 != null) {
            stmt.bindString(23, fInt2);
        }
 
        String nature = entity.getNature();
        if (nature != null) {
            stmt.bindString(24, nature);
        }
 
        String workState = entity.getWorkState();
        if (workState != null) {
            stmt.bindString(25, workState);
        }
 
        String safeLevel = entity.getSafeLevel();
        if (safeLevel != null) {
            stmt.bindString(26, safeLevel);
        }
 
        String departureTime = entity.getDepartureTime();
        if (departureTime != null) {
            stmt.bindString(27, departureTime);
        }
 
        String picon = entity.getPicon();
        if (picon != null) {
            stmt.bindString(28, picon);
        }
 
        String skin = entity.getSkin();
        if (skin != null) {
            stmt.bindString(29, skin);
        }
 
        String orgCorporationId = entity.getOrgCorporationId();
        if (orgCorporationId != null) {
            stmt.bindString(30, orgCorporationId);
        }
 
        String cloudId = entity.getCloudId();
        if (cloudId != null) {
            stmt.bindString(31, cloudId);
        }
 
        String phoneSerialNumber = entity.getPhoneSerialNumber();
        if (phoneSerialNumber != null) {
            stmt.bindString(32, phoneSerialNumber);
        }
 
        String occupationName = entity.getOccupationName();
        if (occupationName != null) {
            stmt.bindString(33, occupationName);
        }
 
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(34, teamName);
        }
        stmt.bindLong(35, entity.getAttendanceType());
        stmt.bindLong(36, entity.getTaskSummartCount());
        // teamNum is the last int bound. Like the other primitives, it is written even when its
        // value is 0.
        stmt.bindLong(37, entity.getTeamNum());
 
        String spareVal = entity.getSpareVal();
        if (spareVal != null) {
            stmt.bindString(38, spareVal);
        }
 
        String relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindString(39, relationType);
        }
    }

    /**
     * Reads the key from the first column of the entity's block, offset plus 0, and boxes it as
     * Long. With offset 0 that is the _id column.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // Builds a new Friend from the row, reading column offset plus ordinal for each field.
        // With offset 5, for example, id comes from column 5 and relationType from column 43. The
        // arguments are passed by position in ordinal order, so they must line up with the Friend
        // constructor's parameters. String columns map NULL to null through isNull, while int
        // columns are read directly because the table forbids NULL there.
        Friend entity = new Friend( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // ptype
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pstate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pname
            cursor.getInt(offset + 4), // age
            cursor.getInt(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // psort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pcode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // email1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // phone1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // phone2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // phone3
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // address
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // identity
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // username
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // entryTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // createTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // fChar1
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // fChar2
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // fInt1
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // fInt2
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // nature
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // workState
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // safeLevel
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // departureTime
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // picon
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // skin
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // orgCorporationId
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // cloudId
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // phoneSerialNumber
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // occupationName
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // teamName
            cursor.getInt(offset + 34), // attendanceType
            cursor.getInt(offset + 35), // taskSummartCount
            cursor.getInt(offset + 36), // teamNum
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // spareVal
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38) // relationType
        );
        // Returns a newly allocated instance on every call; this method itself does no caching.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Overwrites every field of an existing Friend from the row instead of allocating a new
        // one. It uses the same offset-plus-ordinal indices and null rules as the constructor
        // form, and sets each field whether or not its value changed.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPtype(cursor.getInt(offset + 1));
        entity.setPstate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAge(cursor.getInt(offset + 4));
        entity.setSex(cursor.getInt(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPsort(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPcode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhone1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPhone2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhone3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIdentity(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUsername(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEntryTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCreateTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFChar1(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFChar2(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // fInt1 is read with getString, matching its TEXT column and String setter.
        entity.setFInt1(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFInt2(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setNature(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWorkState(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSafeLevel(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDepartureTime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setPicon(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSkin(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setOrgCorporationId(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setCloudId(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPhoneSerialNumber(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setOccupationName(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTeamName(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAttendanceType(cursor.getInt(offset + 34));
        entity.setTaskSummartCount(cursor.getInt(offset + 35));
        entity.setTeamNum(cursor.getInt(offset + 36));
        entity.setSpareVal(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setRelationType(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Friend entity, long rowId) {
        // Copies the rowid that SQLite reports for the new row into the entity, so later updates
        // and deletes find it by id. Because _id is INTEGER PRIMARY KEY, rowid and _id are the
        // same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Friend entity) {
        // A null entity yields a null key instead of an exception. Otherwise the primitive id is
        // boxed, so any non-null entity produces a non-null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always returns true. Friend exposes a setter for every column, as the three-argument
        // readEntity shows.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Friend entity) {
        // Every call throws UnsupportedOperationException, while getKey returns a key for any
        // non-null entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
