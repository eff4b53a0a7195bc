/*
 * Stores push messages per user in the PushMsgs table through the app-wide xUtils DbUtils and
 * answers the queries a message list needs. A save can also broadcast a change action and, when
 * the list fragment is not in the foreground, ask NotificationUtil to show the message text. The
 * static methods look up, count, mark read, list and delete messages by user id. Every method but
 * markAllReaded catches DbException, and those that return a value fall back to null or -1.
 */
package com.velnodor.paidou.entity;

import android.content.Intent;
import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.activity.PushMsgListActivity;
import com.velnodor.paidou.activity.fragment.PushMsgListFragment;
import com.velnodor.paidou.util.NotificationUtil;

/**
 * Indexes on uid and unread back the per-user and unread queries below.
 */
@Table(name = "PushMsgs", execAfterTableCreated = "CREATE INDEX PushMsgs_idx1 ON PushMsgs(uid);CREATE INDEX PushMsgs_idx2 ON PushMsgs(unread);")
public class PushMsg {
    /**
     * Action string of the broadcast sent after a notifying save.
     */
    public static final String BROADCAST_PUSHMSG_CHANGED = "broadcast_pushmsg_changed";

	/**
	 * Row key; getCursor orders by it descending, newest insert first.
	 */
	@Id(column = "_id")
	public long _id;

	/**
	 * A second row with the same msg_id breaks the unique constraint.
	 */
	@Unique
	@Column(column = "msg_id")
	public String msg_id;

    @Column(column = "recv_time")
	public long recv_time;
	
	@Column(column = "uid")
	public String uid;// 用户ID

	@Column(column = "msg_type")
	public String msg_type;// 消息类型

	@Column(column = "msg_content")
	public String msg_content;// 消息内容

	@Column(column = "unread")
	public int unread = 1;

	/**
	 * Saves this message first; the broadcast and notification happen only when fireNotify is true
	 * and the save did not throw.
	 */
	public void add(boolean fireNotify) {
		try {
			MyApp.dbUtils.save(this);
			if (fireNotify) {
			    // --发送消息到PushMsgListFragments
                Intent intent = new Intent();
                intent.setAction(BROADCAST_PUSHMSG_CHANGED);
                MyApp.context.sendBroadcast(intent);

                // The notification is skipped whenever the fragment's static isForeground flag is
                // true.
                if (!PushMsgListFragment.isForeground) {
                	// --发送消息到屏幕上方
                	Intent intentActivity = new Intent(MyApp.context, PushMsgListActivity.class);
                    // Hands NotificationUtil an intent for PushMsgListActivity together with the
                    // message text.
                    NotificationUtil.showNotification(MyApp.context,
                    		intentActivity, msg_content, 1);
                }
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row with this msg_id, or null when none exists or the query throws.
	 */
	public static PushMsg getByMsgId(String id) {
		PushMsg msg = null;
        try {
            msg = MyApp.dbUtils.findFirst(Selector.from(PushMsg.class).where("msg_id","=",id));
        } catch (DbException e) {
        }
        return msg;
	}

	/**
	 * Raw SQL with uid bound as an argument; the lowercase table name still matches because SQLite
	 * table names ignore case, and any exception reaches the caller.
	 */
	public static void markAllReaded(String uid) {
		MyApp.dbUtils.getDatabase().execSQL("update pushmsgs set unread=0 where unread=1 and uid=?",new String[] { uid });
	}

	/**
	 * Runs the selector's SQL text for this user's messages, newest _id first; the result is null
	 * if the query throws, and the caller owns and must close the cursor.
	 */
	public static Cursor getCursor(String uid) {
		Cursor cursor = null;
        try {
            cursor = MyApp.dbUtils.execQuery(Selector.from(PushMsg.class).where("uid", "=", uid).orderBy("_id",true).toString());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cursor;
	}

	/**
	 * Deletes every message row for this user.
	 */
	public static void removeAll(String uid) {
		try {
			MyApp.dbUtils.delete(PushMsg.class,WhereBuilder.b("uid", "=", uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts this user's rows with unread equal to 1; a result of -1 means the query threw, so it
	 * is not the same as 0.
	 */
	public static long getUnreadCount(String uid) {
		long count=-1;
        try {
            count = MyApp.dbUtils.count(Selector.from(PushMsg.class).where("uid", "=", uid).and("unread","=","1"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
	}
}
