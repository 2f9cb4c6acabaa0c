/*
 * Plain constants with no fields or behaviour. Sender and receiving page must agree, event by
 * event, on the keys of the payload map, since nothing here checks them.
 */
package app.common;

/**
 * Events sent to the pager's pages through UserEventListener.onEvent; the payload, if any, is a
 * HashMap<String, Object>.
 */
public enum EventType {
    ADD_USER,
    CAMERA_GRANTED,
    CHANGE_MY_PROFILE,
    DELETE_ALL_HISTORY,
    HISTORY_INSERTED,
    PAUSE_PREVIEW,
    RECEIVE_FRIEND_REQUEST,
    RECEIVE_PRIVAE_CHAT_REQUEST,
    REFRESH,
    REFRESH_PROFILE,
    REFRESH_STATUS,
    REMOVE_USER,
    RESUME_PREVIEW,
    SET_FILTER,
    TELEPHONY_CALL,
    UPDATE_BLUR_FLAG,
    UPDATE_LIKEIT,
    UPDATE_TOKEN
}
