/*
 * Runnable with kind choosing the job. Kind 10 is TrackService's periodic task: it follows the
 * "sharikati_track" settings, registers location updates in the working hours, sends the unsent
 * points to the owner's server on the service's I/O thread, saves them when dirty and posts itself
 * again on the service's handler.
 */
package com.lorvefen.bramenix;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import app.bramenix.tracking.TrackUtils;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kind picks the job; only 10 does anything, and it casts owner to TrackService, so another owner
 * type fails with a ClassCastException there.
 */
public final class TrackTask implements Runnable {
   public final int kind;

   public final Object owner;

   /** True while a send is on the I/O thread, so a slow server never gets two at once. */
   private boolean sending = false;

   public TrackTask(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public void run() {
      switch (kind) {
         case 10:
            track((TrackService) owner);
            return;
         default:
      }
   }

   /**
    * One tick. It decides whether location updates should run, starts at most one upload, saves
    * points that changed and schedules the next tick. When tracking is switched off it returns
    * before the repost, so the chain of ticks ends there.
    */
   private void track(TrackService service) {
      SharedPreferences prefs = service.getSharedPreferences("sharikati_track", Context.MODE_PRIVATE);
      if (!prefs.getBoolean("on", false)) {
         service.status = "off";
         service.stopSelf();
         return;
      }
      long now = System.currentTimeMillis();
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(now);
      // Minutes since local midnight: 13:45 gives 13 * 60 + 45 = 825.
      int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
      // From is inclusive and to is exclusive. The defaults 480 and 1200 cover 08:00 up to 19:59.
      // A from later than to matches no minute at all.
      boolean inHours = minute >= prefs.getInt("from", 480) && minute < prefs.getInt("to", 1200);
      if (inHours && TrackUtils.hasLocationPermission(service)) {
         // Zero means no updates are registered. It is set only after registration succeeds, so a
         // failure leaves it at zero and the next tick tries again.
         if (service.locationUpdatesSince == 0) {
            try {
               LocationManager manager = (LocationManager) service.getSystemService("location");
               long interval = service.sampleSeconds * 1000L;
               for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                  // Only providers the device has are asked. A minimum distance of 0 means fixes
                  // come by time alone, every sampleSeconds, on the main looper, with the service
                  // as listener.
                  if (manager.getAllProviders().contains(provider)) {
                     manager.requestLocationUpdates(provider, interval, 0f, service, Looper.getMainLooper());
                  }
               }
               service.locationUpdatesSince = now;
               service.status = "tracking";
            } catch (Exception e) {
               service.status = "location: " + e.getMessage();
            }
         }
      } else {
         service.stopLocationUpdates();
         service.status = inHours ? "no permission" : "outside hours";
      }
      String base = prefs.getString("base", "");
      String token = prefs.getString("token", "");
      // A send already in flight, an empty list or an empty base skips the upload for this tick.
      // The points stay in the list for a later tick.
      if (!sending && !service.points.isEmpty() && base != null && base.length() != 0 && token != null) {
         sending = true;
         // The copy is taken on this thread, so the I/O thread never reads the list while new
         // fixes are being added to it.
         ArrayList<long[]> sent = new ArrayList<>(service.points);
         service.ioExecutor.execute(() -> send(service, base, token, sent));
      }
      if (service.dirty) {
         service.dirty = false;
         service.savePoints();
      }
      // The delay uses sampleSeconds as it is now, so a period sent by the server changes the tick
      // rate from this repost on. Registered location updates keep the interval they were
      // registered with.
      service.handler.postDelayed(this, service.sampleSeconds * 1000L);
   }

   private void send(TrackService service, String base, String token, ArrayList<long[]> sent) {
      String error = null;
      JSONObject reply = null;
      try {
         JSONArray rows = new JSONArray();
         for (long[] point : sent) {
            // Each point becomes a row of its four longs, in stored order.
            rows.put(new JSONArray().put(point[0]).put(point[1]).put(point[2]).put(point[3]));
         }
         Pair answer = TrackUtils.postTrack(base, token, new JSONObject().put("day", TrackUtils.toDateKey(System.currentTimeMillis())).put("points", rows));
         int code = (Integer) answer.getFirst();
         if (code >= 200 && code < 300) {
            // A 2xx reply without a body yields an empty object, so ok is never null on the
            // success path.
            reply = answer.getSecond() != null ? (JSONObject) answer.getSecond() : new JSONObject();
         } else {
            error = "http " + code;
         }
      } catch (Exception e) {
         // Some exceptions carry no message; toString still gives at least the type name.
         error = e.getMessage() != null ? e.getMessage() : e.toString();
      }
      String failure = error;
      JSONObject ok = reply;
      // The points list belongs to the main thread, where the fixes arrive.
      service.handler.post(() -> {
         // Cleared on the handler thread so the next tick may send again. On failure the points
         // stay in the list and go out with the next send.
         sending = false;
         if (failure != null) {
            TrackService.stopReason = failure;
            service.status = failure;
            return;
         }
         // removeAll matches arrays by identity, so only the rows that were sent are removed.
         // Fixes that arrived during the send stay.
         service.points.removeAll(sent);
         // Marks the shorter list to be saved on the next tick.
         service.dirty = true;
         TrackService.lastUpdateTime = System.currentTimeMillis();
         TrackService.stopReason = "";
         service.status = "sent";
         // The server may change the sampling period; without the key the period stays as it was.
         if (ok.has("sample")) {
            service.sampleSeconds = ok.optInt("sample", service.sampleSeconds);
         }
      });
   }
}
