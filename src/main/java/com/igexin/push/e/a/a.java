/*
 * Runs one HTTP request with the Apache HttpClient on a thread set to background priority, driven
 * by the object passed to the constructor and held in a. a_ builds a GET or POST from a's fields,
 * executes it and passes a either the response body or the error. f aborts any request in flight
 * and drops the client. Each failure is passed to a before being rethrown through sneakyThrow.
 */
package com.igexin.push.e.a;

import android.os.Process;

import com.igexin.a.a.d.d;

import java.io.ByteArrayInputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class a extends d {
   public HttpRequestBase b;
   public HttpClient c;
   public b a;

   public a(b request) {
      super(0);
      this.a = request;
   }

   protected void e() {
   }

   public void d() {
      this.z = true;
   }

   public void f() {
      super.f();
      // b is set only once a_ has built a request, so calling f earlier just drops the client.
      if(this.b != null) {
         this.b.abort();
      }

      this.c = null;
   }

   public final void a_() {
      super.a_();
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      // Nothing is sent when a or its e is null.
      if(this.a != null && this.a.e != null) {
         this.c = new DefaultHttpClient();

         HttpResponse response;
         try {
            HttpUriRequest request;
            // A non-null g_2 is sent as a stream of length h and takes precedence over f_2, which
            // is sent as bytes of its own length. With neither set, a GET goes to e.
            if(this.a.f_2 != null || this.a.g_2 != null) {
               HttpPost post = new HttpPost(URI.create(this.a.e));
               // The request is stored in b before execute, so f can abort it while execute
               // blocks.
               this.b = post;
               HttpEntity entity;
               if(this.a.g_2 != null) {
                  entity = new InputStreamEntity(this.a.g_2, this.a.h);
               } else {
                  entity = new InputStreamEntity(new ByteArrayInputStream(this.a.f_2), this.a.f_2.length);
               }

               post.setEntity(entity);
               request = post;
            } else {
               HttpGet get = new HttpGet(URI.create(this.a.e));
               this.b = get;
               request = get;
            }

            response = this.c.execute(request);
         } catch (Exception requestError) {
            this.a.a(requestError);
            throw sneakyThrow(requestError);
         }

         // Any status other than 200, including other 2xx codes, is reported to a as an error
         // carrying that code.
         if(response.getStatusLine().getStatusCode() != 200) {
            Exception statusError = new Exception("Http response code is : " + response.getStatusLine().getStatusCode());
            this.a.a(statusError);
            throw sneakyThrow(statusError);
         } else {
            try {
               // A failure while reading the body, or in the two calls after it, is also reported
               // to a and rethrown.
               this.a.a(EntityUtils.toByteArray(response.getEntity()));
               com.igexin.a.a.b.d.c().a(this.a);
               com.igexin.a.a.b.d.c().d();
            } catch (Exception readError) {
               this.a.a(readError);
               throw sneakyThrow(readError);
            }
         }
      }
   }

   public final int b() {
      return -2147483639;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
