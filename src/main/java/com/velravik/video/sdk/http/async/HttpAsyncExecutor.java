/*
 * Runs HTTP requests through the inherited AsyncExecutor by wrapping each one in a Worker.
 * doInBackground makes the blocking client call, onPostExecute hands the outcome to the caller's
 * handler, and abort forwards to the request. One overload delivers the raw Response. The other
 * turns the response into a model whose type is read from the handler's generic declaration.
 */
package com.velravik.video.sdk.http.async;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.android.async.AsyncExecutor;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.http.response.handler.HttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

public class HttpAsyncExecutor extends AsyncExecutor {

	private VelravikHttpClient client;
	
	private HttpAsyncExecutor(VelravikHttpClient client, ExecutorService executor) {
		super(executor);
		this.client = client;
	}
	
	public final static HttpAsyncExecutor newInstance(){
		// The default client is an Apache-backed one built from Velravik.getContext().
		return newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()));
	}
	
	public final static HttpAsyncExecutor newInstance(VelravikHttpClient client){
		return new HttpAsyncExecutor(client, null);
	}
	
	public final static HttpAsyncExecutor newInstance(VelravikHttpClient client, ExecutorService executor){
		return new HttpAsyncExecutor(client, executor);
	}
	
	public FutureTask<Response> execute(final Request req, final HttpResponseHandler UIHandler){
		return execute(new Worker<Response>() {

			@Override
			public Response doInBackground() {
				return client.execute(req);
			}

			@Override
			public void onPostExecute(Response result) {
				UIHandler.handleResponse(result);
			}

			@Override
			public void abort() {
				if(req != null) req.abort();
			}
		});
	}
	
	public <T> FutureTask<T> execute(final Request req, final HttpModelHandler<T> UIHandler){
		return execute(new Worker<T>() {
			// The raw response is kept in a field so that onPostExecute can pass it alongside the
			// parsed model.
			private Response res;
			@SuppressWarnings("unchecked")
			@Override
			public T doInBackground() {
				
				res = client.execute(req);
				// resolve the model type from the handler's generic superclass
				Type  type  = ((ParameterizedType)UIHandler.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
				if(type instanceof Class<?>){
					return (T) res.getObject((Class<?>)type);
				}
				if(type instanceof ParameterizedType){
					// A generic argument such as List<User> resolves to its raw class List, so
					// getObject never sees the element type.
					Type t = ((ParameterizedType)type).getRawType();
					return (T) res.getObject((Class<?>)t);
				}
				// Any other Type, such as a type variable, produces a null model.
				return null;
			}

			@Override
			public void onPostExecute(T result) {
				UIHandler.handleModelData(result,res);
			}

			@Override
			public void abort() {
				if(req != null) req.abort();
			}
		});
	}
	
}
