/*
 * Turns incoming push data messages into one system notification that opens PPrivacidadInicio.
 * onMessageReceived scans the data map for three groups of keys: attendance (nomasistencia, fecha,
 * hora), notice (aviso, fechaavi, horaavi) and discipline (nomdisciplina). From these it builds
 * the visible text, a title and two extras for the opened activity. On API 26 and later it first
 * registers a high-importance channel, while older systems build without one; both paths post with
 * id 0, so each new message replaces the previous notification.
 */
package com.nordavex.puntualrh;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG="Avisos de asistencias";
    NotificationCompat.Builder mBuilder;
    int mNotificationId = 1;
    String canalId = "mi_canal_01";

    //Método on_Message_Recived
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String,String> map=message.getData();
        // Every value starts as an empty string, so absent keys add nothing to the texts and the
        // empty checks below can choose the title.
        String nomdisciplina="",textnomasistencia="",texthora="",textfecha="",nomasistencia="",fecha="",hora="",aviso="",fechaavi="", horaavi="";
        Set<String> keys=map.keySet();
        // Each key matches at most one branch. Example: only hora "08:00" present gives
        // notificacion "  \nHora: 08:00\n", the two spaces coming from the separators in the
        // concatenation below.
        for(String key: keys){

            /*****             Asistencia             *****/
            if (key.equals("nomasistencia")){
                textnomasistencia="\n"+ map.get(key)+"\n";
                nomasistencia= map.get(key);
            }
            if (key.equals("fecha")){
                textfecha="\nFecha: "+ map.get(key)+"\n";
                fecha= map.get(key);
            }
            if (key.equals("hora")){
                texthora="\nHora: "+ map.get(key)+"\n";
                hora= map.get(key);
            }

            /*****             Aviso             *****/
            if (key.equals("aviso")){
                aviso= map.get(key);
            }
            if (key.equals("fechaavi")){
                // fechaavi and horaavi keep their label prefix and reach only the "aviso" extra,
                // never the visible notification text.
                fechaavi="\nFecha: "+ map.get(key);
            }
            if (key.equals("horaavi")){
                horaavi="\nHora: "+ map.get(key);
            }

            /*****             Disciplina             *****/
            if (key.equals("nomdisciplina")){
                nomdisciplina=map.get(key);
            }
        }
        // Used only as an extra for the opened activity, not as the displayed text.
        String notificacion=textnomasistencia+" "+textfecha+" "+texthora;

        //Método MANDAR NOTIFICACIÓN
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);//Obtener sonido del sistema
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){//Si la versión del sistema es 26 o mayor
            Intent intent=new Intent(this,PPrivacidadInicio.class);
            // If PPrivacidadInicio is already in the task, the activities above it are closed
            // instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//Flag Activity Clear Top
            intent.putExtra("notificacion",notificacion);
            // Example: only aviso "Reunión" present gives the extra " \nReunión", since the empty
            // date and time leave just the space and newline.
            intent.putExtra("aviso",fechaavi+" "+horaavi+"\n"+aviso);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent,
            // and its extras are replaced with the newest message's.
            PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager mNotificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);//Para notificación

            // Creating the channel on each message is allowed; for an existing id the system keeps
            // the importance, light and vibration chosen when the channel was first created.
            NotificationChannel mChannel=new NotificationChannel(canalId,"Notificacion Asistencias",NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Notificación de Asistencias");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,100});
            mNotificationManager.createNotificationChannel(mChannel);

            mBuilder=new NotificationCompat.Builder(this,canalId);
            String titulo="";
            //Título de notificación
            if (!textnomasistencia.equals("")){
                titulo="Notificación de asistencias";
            }else if (!nomdisciplina.equals("")){
                titulo="Reporte de Indisciplina de:";
            }else if (!aviso.equals("")){
                titulo="Aviso a padres de familia";
            }
            mBuilder.setSmallIcon(R.drawable.bio)
                    .setAutoCancel(true)
                    .setContentTitle(titulo)
                    .setContentText(fecha+" "+hora+" "+nomasistencia+" "+aviso+nomdisciplina)
            .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            mNotificationManager.notify(0,mBuilder.build());//Mostrar notificación
        }else{
            // Pre-API-26 path: same intent and extras, but the builder takes no channel id.
            Intent intent=new Intent(this,PPrivacidadInicio.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notificacion",notificacion);
            intent.putExtra("aviso",fechaavi+" "+horaavi+"\n"+aviso);
            PendingIntent pendingIntent= PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

            String titulo="";
            //Título de notificación
            if (!textnomasistencia.equals("")){
                titulo="Notificación de asistencias";
            }else if (!nomdisciplina.equals("")){
                titulo="Reporte de Indisciplina de:";
            }else if (!aviso.equals("")){
                titulo="Aviso a padres de familia";
            }
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setAutoCancel(true)
                            .setContentTitle(titulo)//Título de mensaje de asistencia o aviso de padre de familia
                            .setSmallIcon(R.drawable.bio)
                            .setContentIntent(pendingIntent)
                            .setContentText(fecha+" "+hora+" "+nomasistencia+" "+aviso+nomdisciplina)
                            .setSound(defaultSoundUri)
                           .setContentIntent(pendingIntent);

            NotificationManager mNotificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Same id 0 as the other path, so it also replaces any earlier notification.
            mNotificationManager.notify(0,mBuilder.build());
        }

    }

    /**
     * A refreshed token is not stored or sent anywhere here.
     */
    @Override
    public void onNewToken(@NonNull String s) {
    }

}
