package com.zaltaren.shopmall.util;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * Runs a request through a default Apache HttpClient. A new client is made per call, so a response
 * left unread holds no pooled connection.
 */
public class HttpManager {

	public static HttpResponse execute(Context context, HttpUriRequest request) throws IOException {
		return HttpClients.createDefault().execute(request);
	}
}
