package com.rensarix.store.modsplus.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compara la versión instalada con la que publica la tienda en la página de detalles de la app.
 * getData hace la consulta a la red, así que se llama desde un hilo de trabajo.
 */
public class VersionChequer {

    /** Propiedad de sistema que apunta la consulta a otra tienda; el paquete se añade al final. */
    public static final String STORE_URL_PROPERTY = "modsplus.store.url";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final Pattern SOFTWARE_VERSION =
        Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([^<]*?)\\s*<");

    private String currentVersionName;
    private String storeVersionName;

    public void getData(Context context) {
        try {
            currentVersionName = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        storeVersionName = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(System.getProperty(STORE_URL_PROPERTY, STORE_URL) + context.getPackageName());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Matcher matcher = SOFTWARE_VERSION.matcher(read(connection.getInputStream()));
                if (matcher.find()) {
                    storeVersionName = matcher.group(1);
                }
            }
        } catch (IOException e) {
            // Sin respuesta de la tienda: no se ofrece actualización
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public boolean isNewVersionAvailable() {
        return currentVersionName != null && storeVersionName != null
            && compare(storeVersionName, currentVersionName) > 0;
    }

    /** Compara versiones con puntos parte por parte, como números: 1.10 es mayor que 1.9. */
    private static int compare(String a, String b) {
        String[] partesA = a.split("\\.");
        String[] partesB = b.split("\\.");
        for (int i = 0; i < Math.max(partesA.length, partesB.length); i++) {
            long diferencia = number(partesA, i) - number(partesB, i);
            if (diferencia != 0) return diferencia > 0 ? 1 : -1;
        }
        return 0;
    }

    private static long number(String[] partes, int i) {
        String digitos = i < partes.length ? partes[i].replaceAll("\\D", "") : "";
        return digitos.isEmpty() ? 0 : Long.parseLong(digitos);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
