/*
 * Performs one blocking HTTP request with a new Apache DefaultHttpClient per call and returns the
 * body as text or bytes. Any failure of the request reaches the caller as an exception.
 */
package com.jaltelio.seat.utils;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {  
     
       /** 
         * 获得联网解析后的字符串 
         */  
       public static String loadJsonFromNet(String url,String method)throws Exception{  
              HttpClient client = new DefaultHttpClient();  
Log.i("MainActivity", "进入httpUtil");
              HttpResponse response= null;  
              HttpUriRequest request = null;  
              // Only the exact lowercase strings get and post build a request; post sends no body,
              // so parameters must be in the URL.
              if("get".equals(method)){  
Log.i("MainActivity", "get请求");
                     request = new HttpGet(url);  
              }else if("post".equals(method)){  
                     request = new HttpPost(url);  
              }  
Log.i("MainActivity", "得到response前");
              response = client.execute(request);  
              String result=null;  
              // Any status other than 200 gives null instead of the body, so callers get null for
              // errors such as 404.
              if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
                     HttpEntity entity = response.getEntity();
Log.i("MainActivity", "获得数据,返回前");
                     result = EntityUtils.toString(entity);  
              }              
              // Shutting down releases the client's connections; this step is skipped when execute
              // or reading the body throws.
              client.getConnectionManager().shutdown();
              return result;  
       }  
       /** 
          * 获得联网解析后的图片 
          */  
        public static byte[] loadImgFromNet(String url,String method)throws Exception{  
               HttpClient client = new DefaultHttpClient();  
               HttpResponse response= null;  
               HttpUriRequest request = null;  
               if("get".equals(method)){  
                      request = new HttpGet(url);  
               }else if("post".equals(method)){  
                      request = new HttpPost(url);  
               }  
               response = client.execute(request);
               byte[] result=null;  
               // Same flow as loadJsonFromNet, but the body comes back as raw bytes, or null for a
               // non-200 status.
               if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
                      HttpEntity entity = response.getEntity();
                      result = EntityUtils.toByteArray(entity); 
               }              
               client.getConnectionManager().shutdown();
               return result;  
               
        }  
}
