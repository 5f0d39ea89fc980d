/*
 * Retrofit endpoints for chat sessions: getChats lists up to limit sessions, and createChat posts
 * the creator and the invited UUIDs.
 */
package com.sybetra.playsnapp.networking.video;

import com.sybetra.playsnapp.data.GenericItemsResponse;
import com.sybetra.playsnapp.data.chat.ChatSessions;
import com.sybetra.playsnapp.data.chat.CreateChat;
import com.sybetra.playsnapp.data.chat.CreateChatResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChatService {

    @GET("chats")
    Observable<GenericItemsResponse<ChatSessions>> getChats(@Query("limit") int limit);

    @POST("chats")
    Observable<CreateChatResponse> createChat(@Body CreateChat createChat);
}
