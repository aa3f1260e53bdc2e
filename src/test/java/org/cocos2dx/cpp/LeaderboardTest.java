/*
 * Tests the Firestore leaderboard functions of AppActivity, whose documents live under
 * FBLeaderBoard/LeaderBoard in LBData for players, LBTeam for teams and
 * LBChat/<team>/messages/<player> for chat. ref, lb and put let each test seed and read documents
 * directly. The assertions compare the exact strings recorded in calls() for each callback to the
 * game side. Reads report three parallel arrays: document ids, per-document keys and per-document
 * values. Shorter rows are padded with null to the longest document's field count. waitFor both
 * waits for a callback count and proves no extra callback arrives after settle().
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The leaderboard under FBLeaderBoard/LeaderBoard: players, teams and team chat. */
public class LeaderboardTest extends AppTestBase {

    private static String[] a(String... s) {
        return s;
    }

    /**
     * Segments alternate collection and document names. For example, LBChat/t1/messages/p1 walks
     * collection LBChat, document t1, collection messages, document p1.
     */
    private static DocumentReference ref(String path) {
        String[] p = path.split("/");
        DocumentReference d = FirebaseFirestore.getInstance().collection("FBLeaderBoard").document("LeaderBoard");
        for (int i = 0; i < p.length; i += 2) d = d.collection(p[i]).document(p[i + 1]);
        return d;
    }

    private static Map<String, Object> lb(String path) {
        // A missing document reads as null, which tests use to check deletions.
        return ref(path).get().getResult().getData();
    }

    /** Stores the document at path (under LeaderBoard) with the given fields (name, value, ...) in order. */
    private static void put(String path, String... fields) {
        // A LinkedHashMap keeps the fields in the order they are passed.
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) data.put(fields[i], fields[i + 1]);
        ref(path).set(data);
    }

    private void start() {
        launch();
        // Launch may already have sent calls, so clearing them makes counts start at zero.
        AndroidJNI.calls.clear();
    }

    private static void waitFor(int count) {
        waitUntil(() -> calls().size() >= count);
        settle();
        // Settling after the wait and then demanding the exact count catches a late extra
        // callback.
        assertEquals(calls().toString(), count, calls().size());
    }

    @Test
    public void playersAreSubmittedMergedAndRead() {
        start();
        // An empty collection name writes to LBData, the same place as naming it. The merge keeps
        // Name while replacing Score, and the three writes yield two success callbacks in all.
        AppActivity.LBSubmitScore("", "p1", a("Name", "Score"), a("Ann", "10"));
        AppActivity.LBUpdateUser("p1", a("Score"), a("20"));
        waitFor(1);
        AppActivity.LBSubmitScore("LBData", "p2", a("Name"), a("Bob"));
        waitFor(2);
        assertEquals("[LBDataUpdateSuccessCB(), LBDataUpdateSuccessCB()]", calls().toString());
        assertEquals("{Score=20, Name=Ann}", lb("LBData/p1").toString());
        AndroidJNI.calls.clear();
        AppActivity.readLeaderboard();
        waitFor(1);
        // p2 has one field and p1 two, so p2's key and value rows are padded with one null.
        assertEquals("[LBUserDetails([p1, p2], [[Score, Name], [Name, null]], [[20, Ann], [Bob, null]])]", calls().toString());
    }

    @Test
    public void userListenerSendsEveryPlayerThenChangesOnly() {
        start();
        put("LBData/p1", "Score", "10");
        put("LBData/p2", "Score", "5");
        AppActivity.LBSetUserListner();
        waitFor(1);
        // Registering again sends nothing more. After the first full snapshot only the changed
        // player, p2, is reported.
        AppActivity.LBSetUserListner();
        settle();
        AppActivity.LBUpdateUser("p2", a("Score"), a("7"));
        waitFor(2);
        assertEquals("[LBUserUpdateDetails([p1, p2], [[Score], [Score]], [[10], [5]]), "
                + "LBUserUpdateDetails([p2], [[Score]], [[7]])]", calls().toString());
    }

    @Test
    public void ownDataSendsTheMessageToTheTeamTheKeyNames() {
        start();
        // The field name TeamID77 names the team chat the message goes to, at
        // LBChat/TeamID77/messages/p1.
        put("LBData/p1", "Score", "10", "TeamID77", "1");
        put("LBData/p2", "Score", "3");
        // A false flag, a one-letter message, a player without such a field and an unknown player
        // each write no message.
        AppActivity.LBGetCurrentUserData("p1", false, "hi");
        AppActivity.LBGetCurrentUserData("p1", true, "h");
        AppActivity.LBGetCurrentUserData("p2", true, "hi");
        AppActivity.LBGetCurrentUserData("p9", true, "hi");
        settle();
        assertEquals(0, FirebaseFirestore.getInstance().collectionGroup("messages").get().getResult().size());
        AppActivity.LBGetCurrentUserData("p1", true, "hi");
        waitUntil(() -> lb("LBChat/TeamID77/messages/p1") != null);
        assertEquals("[hi]", lb("LBChat/TeamID77/messages/p1").values().toString());
        assertEquals("[]", calls().toString());
    }

    @Test
    public void teamsAreSubmittedUpdatedAndReadWithBothListeners() {
        start();
        // An empty team collection still reports one padded row, [[null]], for keys and for
        // values.
        AppActivity.readLeaderboardTeam();
        waitFor(1);
        put("LBData/p1", "Score", "10");
        AppActivity.LBSubmitTeam("", "t1", a("Name"), a("Red"));
        waitFor(2);
        AppActivity.LBSubmitTeam("LBTeam", "t2", a("Name"), a("Green"));
        waitFor(3);
        // Updating a team merges the member field p1=1 into t1 and keeps Name.
        AppActivity.LBUpdateTeam("t1", a("p1"), a("1"));
        waitFor(4);
        assertEquals("[LBTeamDetails([], [[null]], [[null]]), LBDataUpdateSuccessCB(), LBDataUpdateSuccessCB(), "
                + "LBDataUpdateSuccessCB()]", calls().toString());
        assertEquals("{Name=Red, p1=1}", lb("LBTeam/t1").toString());
        AndroidJNI.calls.clear();
        AppActivity.readLeaderboardTeam();
        // Reading teams a second time also reports through both listeners, hence three calls. The
        // listener callbacks are matched with containsAll because their order is not fixed.
        waitFor(3);
        String teams = "([t1, t2], [[Name, p1], [Name, null]], [[Red, 1], [Green, null]])";
        assertEquals("LBTeamDetails" + teams, calls().get(0));
        assertTrue(calls().containsAll(Arrays.asList("LBUserUpdateDetails([p1], [[Score]], [[10]])", "LBTeamUpdateDetails" + teams)));
    }

    @Test
    public void teamListenerReportsChangesAndRemovalsAndBadIdsWriteNothing() {
        start();
        put("LBTeam/t1", "Name", "Red", "p1", "1", "p2", "1");
        put("LBTeam/t2", "Name", "Green");
        AppActivity.LBSetBothListner();
        waitFor(1);
        AndroidJNI.calls.clear();
        // Removing a member deletes that field and reports the changed team plus a success.
        AppActivity.LBRemoveMemberFromTeam("t1", "p1");
        waitFor(2);
        // Deleting a team reports a removal row for t2. The removal arrays come padded to five
        // nulls per row.
        AppActivity.LBRemoveTeam("t2");
        waitFor(4);
        // Of these four calls, with an unknown team, an empty team id, an empty player and an
        // empty team to remove, exactly one failure callback arrives. None of them creates t9.
        AppActivity.LBRemoveMemberFromTeam("t9", "p1");
        AppActivity.LBRemoveMemberFromTeam("", "p2");
        AppActivity.LBRemoveMemberFromTeam("t1", "");
        AppActivity.LBRemoveTeam("");
        waitFor(5);
        String none = "[null, null, null, null, null]";
        assertEquals("[LBTeamUpdateDetails([t1], [[Name, p2]], [[Red, 1]]), LBDataUpdateSuccessCB(), "
                + "LBTeamRemoveDetails([t2, null], [" + none + ", " + none + "], [" + none + ", " + none + "]), "
                + "LBDataUpdateSuccessCB(), LBDataUpdateFailCB()]", calls().toString());
        assertEquals("{Name=Red, p2=1}", lb("LBTeam/t1").toString());
        assertNull(lb("LBTeam/t2"));
        assertNull(lb("LBTeam/t9"));
    }

    @Test
    public void chatMessageIsMergedUnderTheCurrentSecondAndReadBack() {
        start();
        put("LBChat/t1/messages/p1", "100", "old");
        put("LBChat/t1/messages/p2", "101", "yo", "102", "ok");
        // Message keys are epoch seconds, so the send time is bracketed before and after.
        long before = System.currentTimeMillis() / 1000;
        AppActivity.LBChatSendMsg("t1", "p1", a("p1"), a("hello"));
        // Sends with an empty team or player write nothing, so p1 ends with exactly its old and
        // new keys.
        AppActivity.LBChatSendMsg("", "p1", a("p1"), a("lost"));
        AppActivity.LBChatSendMsg("t1", "", a("p1"), a("lost"));
        waitUntil(() -> lb("LBChat/t1/messages/p1").size() == 2);
        long after = System.currentTimeMillis() / 1000;
        // The new key follows the existing key 100.
        String sent = (String) lb("LBChat/t1/messages/p1").keySet().toArray()[1];
        assertTrue(sent, Long.parseLong(sent) >= before && Long.parseLong(sent) <= after);
        AppActivity.LBChatReadAllMsg("t1");
        waitFor(1);
        assertEquals("[LBChatDetails([p1, p2], [[100, " + sent + "], [101, 102]], [[old, hello], [yo, ok]])]", calls().toString());
        // Only the two seeded message documents exist, so the rejected sends created none.
        assertEquals(2, FirebaseFirestore.getInstance().collectionGroup("messages").get().getResult().size());
    }

    @Test
    public void chatListenerFollowsTheTeamAndKeysChangeOnlyInExistingMessages() {
        start();
        put("LBChat/t1/messages/p1", "1", "a");
        put("LBChat/t2/messages/p2", "2", "b", "3", "c");
        AppActivity.LBStartTeamChatListner("t1");
        waitFor(1);
        AppActivity.LBChatUpdateKey("t1", "p1", a("1"), a("A"));
        waitFor(2);
        // Switching the listener to t2 reports t2's messages. The later change to t1 is stored but
        // not reported.
        AppActivity.LBStartTeamChatListner("t2");
        waitFor(3);
        AppActivity.LBChatUpdateKey("t1", "p1", a("1"), a("Z"));
        // Updating keys for a player with no message document creates nothing.
        AppActivity.LBChatUpdateKey("t2", "p9", a("1"), a("Z"));
        // Removing key 2 reports p2 with only its remaining key 3.
        AppActivity.LBChatRemoveKey("t2", "p2", a("2"));
        waitFor(4);
        assertEquals("[LBChatUpdateDetails([p1], [[1]], [[a]]), LBChatUpdateDetails([p1], [[1]], [[A]]), "
                + "LBChatUpdateDetails([p2], [[2, 3]], [[b, c]]), LBChatUpdateDetails([p2], [[3]], [[c]])]", calls().toString());
        assertEquals("{1=Z}", lb("LBChat/t1/messages/p1").toString());
        assertNull(lb("LBChat/t2/messages/p9"));
    }

    @Test
    public void teamChatIsRemovedMovedAndSearchedForHeartRequests() {
        start();
        put("LBChat/t1/messages/p1", "5", "heart (p9)", "6", "hi");
        put("LBChat/t1/messages/p2", "7", "x");
        put("LBChat/t1/messages/p3", "8", "y");
        put("LBChat/t2/messages/p4", "9", "(p9) again");
        // The search matches messages containing "(p9)" across all teams and reports one matching
        // key per player, padded with null.
        AppActivity.LBChatReadAllHeartReqest("p9");
        waitFor(1);
        assertEquals("[LBChatReadAllHeartReqest([p1, p4], [[5, null], [9, null]], [[heart (p9), null], [(p9) again, null]])]",
                calls().toString());
        // Only the listed player documents are removed from the team's chat.
        AppActivity.LBRemoveTeamChat("t1", a("p2"));
        waitUntil(() -> lb("LBChat/t1/messages/p2") == null);
        assertTrue(lb("LBChat/t1/messages/p3") != null);
        // Copying moves every message document from t1 to t3 and deletes the originals.
        AppActivity.LBCopyTeamChatDoc("t1", "t3");
        waitUntil(() -> lb("LBChat/t3/messages/p3") != null);
        assertEquals("{5=heart (p9), 6=hi}", lb("LBChat/t3/messages/p1").toString());
        assertNull(lb("LBChat/t1/messages/p1"));
        // An empty player list clears every document in t3, leaving only t2's message.
        AppActivity.LBRemoveTeamChat("t3", a());
        waitUntil(() -> lb("LBChat/t3/messages/p1") == null);
        assertEquals(1, FirebaseFirestore.getInstance().collectionGroup("messages").get().getResult().size());
    }
}
