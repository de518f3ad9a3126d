/*
 * Defines the local SQLite schema at version 8 through greenDAO. A static method creates every
 * entity table, an open helper runs it when the database is first created, and a subclass upgrades
 * older databases step by step. The DaoMaster instance registers one DAO class per table and hands
 * out sessions. A database opened through one of the helpers is wrapped in a DaoMaster, and
 * newSession then gives access to the DAOs. A new table has to appear in createAllTables, in an
 * upgrade block and in the constructor, and the version number appears in both OpenHelper and the
 * constructor.
 */
package com.zenvolio.core.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The ifNotExists flag is passed to each DAO, and in greenDAO it adds IF NOT EXISTS to the
        // CREATE TABLE. With false, a table that already exists makes the call throw and stops the
        // remaining creations. The 48 DAOs here are the same, in the same order, as the ones the
        // constructor registers.
        LocalArticleDao.createTable(db, ifNotExists);
        LocalClubDao.createTable(db, ifNotExists);
        LocalClubMemberDao.createTable(db, ifNotExists);
        LocalCollectDao.createTable(db, ifNotExists);
        LocalFeedDao.createTable(db, ifNotExists);
        LocalGroupChatInfoDao.createTable(db, ifNotExists);
        LocalMessageObjDao.createTable(db, ifNotExists);
        LocalRoleProfileDao.createTable(db, ifNotExists);
        LocalUserRoleDao.createTable(db, ifNotExists);
        MessageConversationDao.createTable(db, ifNotExists);
        ApplyFriendDao.createTable(db, ifNotExists);
        ServerUrlLocalPathRelationshipDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        FeedNotifyBeanDao.createTable(db, ifNotExists);
        GroupChatListItemDao.createTable(db, ifNotExists);
        PhoneContactDao.createTable(db, ifNotExists);
        LocalArticleBannerDao.createTable(db, ifNotExists);
        LocalAvatarDao.createTable(db, ifNotExists);
        CommentCacheDao.createTable(db, ifNotExists);
        ArticleCommentNotifyDao.createTable(db, ifNotExists);
        UploadVideoTaskDao.createTable(db, ifNotExists);
        DocumentInfoDao.createTable(db, ifNotExists);
        CloudFileInfoDao.createTable(db, ifNotExists);
        RoleNewsCountDao.createTable(db, ifNotExists);
        CycRecordInfoDao.createTable(db, ifNotExists);
        LocalActivityInfoDao.createTable(db, ifNotExists);
        CycHistoryInfoDao.createTable(db, ifNotExists);
        LiveUploadTaskDao.createTable(db, ifNotExists);
        LiveRoomDao.createTable(db, ifNotExists);
        TopicListDao.createTable(db, ifNotExists);
        HistoryAccountDao.createTable(db, ifNotExists);
        TopicNotifyDao.createTable(db, ifNotExists);
        ClubForbiddenDao.createTable(db, ifNotExists);
        BusinessMessageConversationDao.createTable(db, ifNotExists);
        BusinessMessageDao.createTable(db, ifNotExists);
        HomePageDao.createTable(db, ifNotExists);
        OutDoorHomePageDao.createTable(db, ifNotExists);
        HistoryHomePageDao.createTable(db, ifNotExists);
        HomePageGoodsListDao.createTable(db, ifNotExists);
        HomeSortPageDao.createTable(db, ifNotExists);
        NoteDraftDao.createTable(db, ifNotExists);
        HotRecommendDao.createTable(db, ifNotExists);
        RemarksDao.createTable(db, ifNotExists);
        ProductSearchHistoryDao.createTable(db, ifNotExists);
        DbAudioInfoDao.createTable(db, ifNotExists);
        PathMarksDao.createTable(db, ifNotExists);
        DbTripPathDao.createTable(db, ifNotExists);
        DbNotifyBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Left abstract because it supplies only onCreate; SQLiteOpenHelper's onUpgrade has to come
     * from a subclass such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version
            // is lower. This 8 must therefore match the version given to AbstractDaoMaster in the
            // DaoMaster constructor and the highest oldVersion guard in onUpgrade.
            super(context, name, factory, 8);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 8");
            // Runs only on an empty database, so creating tables without IF NOT EXISTS cannot
            // collide with existing ones.
            createAllTables(db, false);
        }
    }

    /** Migrates older schema versions step by step up to the current one. */
    public static class DevOpenHelper extends  OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            if (oldVersion < 2) {
                OutDoorHomePageDao.createTable(db,false);
            }
            if(oldVersion < 3){
                RemarksDao.createTable(db,false);
                // The column name comes from the DAO's generated Properties, so the SQL follows
                // the entity mapping. ALTER TABLE ADD leaves existing rows with NULL in the new
                // column.
                String sql = "alter table LOCAL_MESSAGE_OBJ add "
                        +LocalMessageObjDao.Properties.Emoticon.columnName+" TEXT";
                db.execSQL(sql);
            }
            if(oldVersion < 4){
                // Drops two tables by name and then creates the LiveRoom and LiveUploadTask
                // tables; rows in the dropped tables are not carried over.
                String sql = "DROP TABLE \"HLSROOM\"";
                db.execSQL(sql);
                sql = "DROP TABLE \"HLSUPLOAD_TASK\"";
                db.execSQL(sql);
                LiveRoomDao.createTable(db,false);
                LiveUploadTaskDao.createTable(db,false);
            }
            if(oldVersion < 5){
                // Adds five CONTACT columns. The two numeric ones get default 0, so existing rows
                // read 0 instead of NULL.
                String sql = "alter table CONTACT add "
                        +ContactDao.Properties.DepartmentName.columnName+" TEXT";
                db.execSQL(sql);
                sql = "alter table CONTACT add "
                        +ContactDao.Properties.DepartmentRoleName.columnName+" TEXT";
                db.execSQL(sql);
                sql = "alter table CONTACT add "
                        +ContactDao.Properties.DepartmentId.columnName+" LONG default 0";
                db.execSQL(sql);
                sql = "alter table CONTACT add "
                        +ContactDao.Properties.DepartmentRole.columnName+" INTEGER default 0";
                db.execSQL(sql);
                sql = "alter table CONTACT add "
                        +ContactDao.Properties.LoginName.columnName+" TEXT";
                db.execSQL(sql);
                ProductSearchHistoryDao.createTable(db,false);
            }
            if (oldVersion < 6) {
                DbAudioInfoDao.createTable(db,false);
            }
            if (oldVersion < 7) {
                PathMarksDao.createTable(db,false);
            }
            if (oldVersion < 8) {
                DbTripPathDao.createTable(db,false);
                DbNotifyBeanDao.createTable(db,false);
            }
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // registerDaoClass records a DaoConfig for each DAO class in daoConfigMap. Every session
        // built by newSession takes its DAO configuration only from that map.
        super(db, 8);
        registerDaoClass(LocalArticleDao.class);
        registerDaoClass(LocalClubDao.class);
        registerDaoClass(LocalClubMemberDao.class);
        registerDaoClass(LocalCollectDao.class);
        registerDaoClass(LocalFeedDao.class);
        registerDaoClass(LocalGroupChatInfoDao.class);
        registerDaoClass(LocalMessageObjDao.class);
        registerDaoClass(LocalRoleProfileDao.class);
        registerDaoClass(LocalUserRoleDao.class);
        registerDaoClass(MessageConversationDao.class);
        registerDaoClass(ApplyFriendDao.class);
        registerDaoClass(ServerUrlLocalPathRelationshipDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(FeedNotifyBeanDao.class);
        registerDaoClass(GroupChatListItemDao.class);
        registerDaoClass(PhoneContactDao.class);
        registerDaoClass(LocalArticleBannerDao.class);
        registerDaoClass(LocalAvatarDao.class);
        registerDaoClass(CommentCacheDao.class);
        registerDaoClass(ArticleCommentNotifyDao.class);
        registerDaoClass(UploadVideoTaskDao.class);
        registerDaoClass(DocumentInfoDao.class);
        registerDaoClass(CloudFileInfoDao.class);
        registerDaoClass(RoleNewsCountDao.class);
        registerDaoClass(CycRecordInfoDao.class);
        registerDaoClass(LocalActivityInfoDao.class);
        registerDaoClass(CycHistoryInfoDao.class);
        registerDaoClass(LiveUploadTaskDao.class);
        registerDaoClass(LiveRoomDao.class);
        registerDaoClass(TopicListDao.class);
        registerDaoClass(HistoryAccountDao.class);
        registerDaoClass(TopicNotifyDao.class);
        registerDaoClass(ClubForbiddenDao.class);
        registerDaoClass(BusinessMessageConversationDao.class);
        registerDaoClass(BusinessMessageDao.class);
        registerDaoClass(HomePageDao.class);
        registerDaoClass(OutDoorHomePageDao.class);
        registerDaoClass(HistoryHomePageDao.class);
        registerDaoClass(HomePageGoodsListDao.class);
        registerDaoClass(HomeSortPageDao.class);
        registerDaoClass(NoteDraftDao.class);
        registerDaoClass(HotRecommendDao.class);
        registerDaoClass(RemarksDao.class);
        registerDaoClass(ProductSearchHistoryDao.class);
        registerDaoClass(DbAudioInfoDao.class);
        registerDaoClass(PathMarksDao.class);
        registerDaoClass(DbTripPathDao.class);
        registerDaoClass(DbNotifyBeanDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope means that, within one session, loading the same row twice yields
        // the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example None to skip entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

}
