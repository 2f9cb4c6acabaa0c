/*
 * Keeps a list page of chats in step with the local database. loadChats refills chatUsers and
 * lastMessages from LocalDatabase.getLastChats, whose LinkedHashMap order becomes the row order,
 * and then refreshes the adapter that reads those same two collections. It runs on view creation,
 * on every resume, after a chat is left, and on refresh events. Taps and long presses map a row
 * position back to chatUsers.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasato.gayvideochatfree.DialogActivity.ChatDialogActivity;
import com.drasato.gayvideochatfree.Model.ChatContent;
import com.drasato.gayvideochatfree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.adapter.ChatRoomAdapter;
import app.common.EventType;
import app.core.LifecycleFragment;
import app.event.UserEventListener;
import app.util.LocalDatabase;

/**
 * The chat-list page of the main screen (event target 12): one row per chat from the local last-chat
 * table, newest first. A tap opens the chat; a long press asks whether to leave it.
 */
public class ChatListFragment extends LifecycleFragment implements UserEventListener {

    /** The chats' call numbers, in list order. */
    public final ArrayList<String> chatUsers = new ArrayList<>();
    /** Each chat's last entry by call number. */
    public final HashMap<String, ChatContent> lastMessages = new HashMap<>();
    public ChatRoomAdapter listAdapter;
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat_list, container, false);
        listView = root.findViewById(R.id.chat_list);
        // The adapter is given these final collections, and loadChats clears and refills them in
        // place so the adapter sees each new load.
        listAdapter = new ChatRoomAdapter(getContext(), chatUsers, lastMessages);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChat(chatUsers.get(position));
            }
        });
        listView.setOnItemLongClickListener(new ChatExitLongClickListener(this));
        loadChats();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A chat closed on the chat screen may have new entries.
        loadChats();
    }

    /** Reads the chats from the local database. */
    public void loadChats() {
        LinkedHashMap<String, ChatContent> chats = LocalDatabase.getInstance().getLastChats();
        chatUsers.clear();
        chatUsers.addAll(chats.keySet());
        lastMessages.clear();
        lastMessages.putAll(chats);
        // listAdapter is still null if loadChats runs before onCreateView, for example from an
        // event. The collections are filled anyway and shown once the view is created.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /** Opens the chat with that user (ChatDialogActivity, request 2020). */
    public void openChat(String userCallNumber) {
        Intent intent = new Intent(getLifecycleActivity(), ChatDialogActivity.class);
        intent.putExtra("userCallNumber", userCallNumber);
        // The activity, not the fragment, starts ChatDialogActivity, so the result for request
        // 2020 goes to the activity's onActivityResult.
        getLifecycleActivity().startActivityForResult(intent, 2020);
    }

    /** Leaves the chat at position: its messages, call records and row go. */
    public void exitChat(int position) {
        // position must be a valid index into chatUsers from the last load. The list is reloaded
        // right after the delete, so positions shift for the rows that follow.
        LocalDatabase.getInstance().deleteChat(chatUsers.get(position));
        loadChats();
    }

    @Override
    public void onEvent(EventType type, HashMap<String, Object> data) {
        if (type == EventType.REFRESH || type == EventType.REFRESH_PROFILE) {
            loadChats();
        }
    }
}
