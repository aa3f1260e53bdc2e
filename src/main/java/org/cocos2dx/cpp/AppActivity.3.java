package org.cocos2dx.cpp;
import android.util.Log;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {

  FirebaseFirestore db;
  public ListenerRegistration regChatListener = null;
  public ListenerRegistration regUserListener = null;

  //-------------------------------------------------------------------------------------------
  // TEAM OPERATIONS
  // -------------------------------------------------------------------------------------------
  public static void LBRemoveMemberFromTeam(String TeamID, String MemberID )
  {
    // An empty id would be rejected by Firestore, so the call returns early with no callback to
    // native code. A null id throws here.
    if (TeamID.isEmpty() || MemberID.isEmpty()){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // FieldPath.of treats MemberID as one literal field name, so ids that contain dots are
          // not split into nested paths.
          AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                  .document(TeamID).update(FieldPath.of(MemberID), FieldValue.delete())
                  .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                      Log.d("readLeaderboard", "LBRemoveMemberFromTeam successfully deleted!");
                      // Native code learns of the result only through these callbacks. Without
                      // them doInBackground returns null before the write finishes.
                      AndroidJNI.LBDataUpdateSuccessCB();
                    }
                  })
                  .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                      Log.w("readLeaderboard", "LBRemoveMemberFromTeam Error writing document", e);
                      AndroidJNI.LBDataUpdateFailCB();
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
          // A synchronous exception, such as a null db, is reported the same way as a failed
          // write.
          AndroidJNI.LBDataUpdateFailCB();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }
  public static void LBRemoveTeam(String TeamID )
  {
    if (TeamID.isEmpty()){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // Deleting the team document does not delete its subcollections or the team's LBChat
          // messages. Those are handled by LBRemoveTeamChat.
          AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBTeam")
                  .document(TeamID).delete()
                  .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                      Log.d("Database", "readLeaderboard LBRemoveTeam successfully deleted!");
                      AndroidJNI.LBDataUpdateSuccessCB();
                    }
                  })
                  .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                      Log.w("Database", "readLeaderboard LBRemoveTeam Error deleting", e);
                      AndroidJNI.LBDataUpdateFailCB();
                    }
                  });
        } catch (Exception e) {
          Log.d("Database", "readLeaderboard LBRemoveTeam get failed ");
          e.printStackTrace();
          AndroidJNI.LBDataUpdateFailCB();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//real delete team

  public static void LBChatSendMsg(String TeamID, String UserID, String[] keyName, String[] keyValue){
    // Sending is skipped when there is no connection, so nothing is queued for a later write.
    if (AppActivity.getStaticRef().db == null || !AppActivity.isInternetConnected() || TeamID.isEmpty() || UserID.isEmpty()){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // Seconds since the epoch become the field name inside the sender's message document, so
          // each send adds a field and merge keeps the older ones.
          String s1 = String.valueOf((System.currentTimeMillis()/1000));
          Map<String, Object> DamageMap = new HashMap<>();
          for (int i = 0; i < keyName.length; i ++) {
              // Every entry is stored under the same key s1, the current time in whole seconds, so
              // messages in one second share one field name.
              DamageMap.put(s1,keyValue[i]);
          }
          // SetOptions.merge() creates the sender's document on its first message and leaves
          // fields that are not in DamageMap untouched.
          AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                  .document(TeamID).collection("messages").document(UserID).set(DamageMap, SetOptions.merge())
                  .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                  })
                  .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//end chat msg
  public static void LBChatReadAllMsg(String TeamID){
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // Reads every message document of the team once. Ongoing changes come through
          // LBStartTeamChatListner instead.
          AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages")
                  .get()
                  .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                      if (task.isSuccessful()) {
                        if (task.getResult() != null) {
                          int NrRequest = task.getResult().size();
                          String[] ReceiverName = new String[NrRequest];
                          int Nr = 0;
                          int ParameterNr = 0;
                          ArrayList<Map<String, Object>> FriendsData = new ArrayList<>();
                          for (QueryDocumentSnapshot document : task.getResult()) {
                            if (document.exists()) {
                              FriendsData.add(document.getData());
                              ReceiverName[Nr] = document.getId();
                              // ParameterNr becomes the largest field count of any document, so
                              // every row of the 2D arrays can hold its widest document. Rows for
                              // smaller documents keep null in the unused slots; for example,
                              // documents with 3 and 5 fields give a width of 5, and the first row
                              // has two trailing nulls.
                              ParameterNr = ParameterNr > document.getData().size()? ParameterNr:document.getData().size();
                              Nr++;
                              // The arrays are built and sent once, when the last document has
                              // been counted. An empty collection never reaches this point, so no
                              // callback fires for a team without messages.
                              if (Nr >= task.getResult().size()) {
                                //get key, parameter
                                String[][] ParameterKey = new String[NrRequest][ParameterNr];
                                String[][] ParameterValue = new String[NrRequest][ParameterNr];
                                for (int i = 0; i < NrRequest; i++) {
                                  // values() and keySet() of the same unmodified map iterate in
                                  // the same order, so index k pairs each key with its own value.
                                  Object[] ValueArray = FriendsData.get(i).values().toArray();
                                  Object[] keyArray = FriendsData.get(i).keySet().toArray();
                                  // Each row fills only as many slots as that document has fields.
                                  // The rest stay null and reach native code as nulls.
                                  for (int k = 0; k < FriendsData.get(i).keySet().toArray().length; k++) {
                                    ParameterKey[i][k] = keyArray[k].toString();
                                    ParameterValue[i][k] = ValueArray[k].toString();
                                  }
                                }
                                // ReceiverName[i] is the document id, that is the user id, that
                                // matches row i of ParameterKey and ParameterValue.
                                AndroidJNI.LBChatDetails(ReceiverName, ParameterKey, ParameterValue);
                              }
                            }
                          }
                        }
                      }
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//end read all chat msg
  public static void LBRemoveTeamChat(String TeamID, String[] TeamMmber){
    if (TeamID.isEmpty()){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // With a member list, only those members' message documents are deleted, in one batch
          // that applies all deletes or none.
          if (TeamMmber.length > 0){
            WriteBatch batch = AppActivity.getStaticRef().db.batch();
            for (int i = 0; i < TeamMmber.length; i ++){
              // Called once per member index before its document is deleted. The return value is
              // not used.
              AndroidJNI.getTruckDocumentName(i);
              DocumentReference doc = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard")
                      .collection("LBChat").document(TeamID).collection("messages").document(TeamMmber[i]);
              batch.delete(doc);
            }
            batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
              @Override
              public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                if (task.isSuccessful()) {
                } else {
                }
              }
            });
          } else {
            // no member list given: delete every message document of the team
            AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat").document(TeamID).collection("messages")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                      @Override
                      public void onComplete(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                          if (task.getResult() != null) {
                            // A single batch accepts up to 500 writes, so this path expects a team
                            // chat to have no more than 500 member documents.
                            WriteBatch batch = AppActivity.getStaticRef().db.batch();
                            int Nr = 0;
                            for (QueryDocumentSnapshot document : task.getResult()) {
                              if (document.exists()) {
                                DocumentReference doc = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard")
                                        .collection("LBChat").document(TeamID).collection("messages").document(document.getId());
                                batch.delete(doc);
                                Nr++;
                              }
                            }
                            // The commit is skipped when the query returned no documents, so an
                            // empty chat sends no write.
                            if (Nr >0) {
                              batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                                  if (task.isSuccessful()) {
                                  } else {
                                  }
                                }
                              });
                            }
                          }
                        }
                      }
                    });
          }
        } catch (Exception e) {
          e.printStackTrace();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//end remove team chat
  public static void LBStartTeamChatListner(String TeamID){
    // Only one chat listener is kept at a time. The previous team's registration is removed before
    // a new one is added, so switching teams does not leave the old team still streaming updates.
    if (AppActivity.getStaticRef().regChatListener != null){
      AppActivity.getStaticRef().regChatListener.remove();
      AppActivity.getStaticRef().regChatListener = null;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          // The registration is stored so that the next call, or a later cleanup, can remove it.
          AppActivity.getStaticRef().regChatListener = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard")
                  .collection("LBChat").document(TeamID).collection("messages")
                  .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                      // On a listener error the event is dropped without notifying native code.
                      // Firestore does not deliver further events after an error, so updates stop
                      // until the listener is started again.
                      if (e != null) {
                        return;
                      }
                      int Nr = 0;
                      int ParameterNr = 0;
                      ArrayList<Map<String, Object>> FriendsData = new ArrayList<>();
                      ArrayList<String> ReceiverName = new ArrayList<>();
                      // getDocumentChanges() holds only what changed since the last event. The
                      // first event lists every existing document as ADDED, later events only the
                      // edited ones, so native code receives increments and not the full chat.
                      for (DocumentChange doc : snapshots.getDocumentChanges()) {
                        // Removed documents are skipped, so native code is never told about a
                        // deletion through this listener.
                        if (doc.getType() != DocumentChange.Type.REMOVED) {
                          FriendsData.add(doc.getDocument().getData());
                          ReceiverName.add(doc.getDocument().getId());
                          // The width is the largest field count among the changed documents, so
                          // narrower rows end in null entries.
                          ParameterNr = doc.getDocument().getData().size() < ParameterNr ? ParameterNr:doc.getDocument().getData().size();
                          Nr++;
                        }
                      }
                      // An event whose changes are all removals sends nothing.
                      if (Nr > 0) {
                        //get key, parameter
                        String[] RequestSenderName = new String[ReceiverName.size()];
                        String[][] ParameterKey = new String[ReceiverName.size()][ParameterNr];
                        String[][] ParameterValue = new String[ReceiverName.size()][ParameterNr];
                        for (int i = 0; i < ReceiverName.size(); i++) {
                          RequestSenderName[i] = ReceiverName.get(i);
                          Object[] ValueArray = FriendsData.get(i).values().toArray();
                          Object[] keyArray = FriendsData.get(i).keySet().toArray();
                          for (int k = 0; k < FriendsData.get(i).keySet().toArray().length; k++) {
                            ParameterKey[i][k] = keyArray[k].toString();
                            ParameterValue[i][k] = ValueArray[k].toString();
                          }
                        }
                        AndroidJNI.LBChatUpdateDetails(RequestSenderName, ParameterKey, ParameterValue);
                      }
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//end chat listener
  public static void LBChatRemoveKey(String TeamID, String UserID, String[] keyName) {
    if (TeamID.isEmpty() || UserID.isEmpty()) {
      return;
    }
    new AsyncTask<String, Integer, String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          DocumentReference DocRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                  .document(TeamID).collection("messages")
                  .document(UserID);
          Map<String, Object> updates = new HashMap<>();
          for (String s1 : keyName) {
            // FieldValue.delete() removes each named field. An empty keyName array produces an
            // empty update.
            updates.put(s1, FieldValue.delete());
          }
           // update() needs the document to exist. For a missing sender document the failure is
           // ignored, as all results are here.
           DocRef.update(updates)
                   .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                     @Override
                     public void onSuccess(Void aVoid) {
                     }
                   })
                   .addOnFailureListener(new OnFailureListener() {
                     @Override
                     public void onFailure(Exception e) {
                     }
                   });
        } catch (Exception e) {
          e.printStackTrace();
          AndroidJNI.LBDataUpdateFailCB();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//chat key deleted
  public static void LBChatUpdateKey(String TeamID, String UserID, String[] keyName, String[] keyValue) {
    if (TeamID.isEmpty() || UserID.isEmpty()) {
      return;
    }
    new AsyncTask<String, Integer, String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          DocumentReference DocRef = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBChat")
                  .document(TeamID).collection("messages")
                  .document(UserID);
          Map<String, Object> updates = new HashMap<>();
          for (int i = 0; i < keyName.length; i ++) {
            // keyValue must be at least as long as keyName, or the loop throws and nothing is
            // written. Extra values are ignored.
            updates.put(keyName[i], keyValue[i]);
          }
          // Unlike set with merge, update does not create a missing document.
          DocRef.update(updates)
                  .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                  })
                  .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
          this.onCancelled();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      private void cancelAfterTimeout() {
        onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }//update chat key
  public static void LBSetUserListner() {
    // The user listener is registered at most once. Later calls return while a registration
    // exists, and regUserListener is never reset here.
    if (AppActivity.getStaticRef().regUserListener != null){
      return;
    }
    new AsyncTask<String, Integer,String>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
      }
      @Override
      protected String doInBackground(String s) {
        try {
          AppActivity.getStaticRef().regUserListener = AppActivity.getStaticRef().db.collection("FBLeaderBoard").document("LeaderBoard").collection("LBData")
                  .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                      if (e != null) {
                        return;
                      }
                      int Nr = 0;
                      int ParameterNr = 0;
                      ArrayList<Map<String, Object>> FriendsData = new ArrayList<>();
                      ArrayList<String> ReceiverName = new ArrayList<>();
                      // As with the chat listener, the first event carries every LBData document
                      // and later events carry only changed ones.
                      for (DocumentChange doc : snapshots.getDocumentChanges()) {
                        if (doc.getType() != DocumentChange.Type.REMOVED) {

                          FriendsData.add(doc.getDocument().getData());
                          ReceiverName.add(doc.getDocument().getId());
                          // The width is the largest field count among the changed documents.
                          ParameterNr = doc.getDocument().getData().size() < ParameterNr ? ParameterNr:doc.getDocument().getData().size();
                          Nr++;
                        }
                      }
                      if (Nr > 0) {
                        //get key, parameter
                        String[] RequestSenderName = new String[ReceiverName.size()];
                        String[][] ParameterKey = new String[ReceiverName.size()][ParameterNr];
                        String[][] ParameterValue = new String[ReceiverName.size()][ParameterNr];
                        for (int i = 0; i < ReceiverName.size(); i++) {
                          RequestSenderName[i] = ReceiverName.get(i);
                          Object[] ValueArray = FriendsData.get(i).values().toArray();
                          Object[] keyArray = FriendsData.get(i).keySet().toArray();
                          for (int k = 0; k < FriendsData.get(i).keySet().toArray().length; k++) {
                            ParameterKey[i][k] = keyArray[k].toString();
                            ParameterValue[i][k] = ValueArray[k].toString();
                          }
                        }
                        AndroidJNI.LBUserUpdateDetails(RequestSenderName, ParameterKey, ParameterValue);
                      }
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }
      @Override
      protected void onCancelled() {
        super.onCancelled();
      }
      @Override
      protected void onBackgroundError(Exception e) {
      }
    }.execute();
  }
}
