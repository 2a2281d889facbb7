/*
 * Builds printer command bytes that print a QR code for a receipt link, and sends printer status
 * codes, receipt images or raw printer data as JSON to remote HTTPS endpoints. Each public method
 * checks its arguments, loads identity values into an AllReceiptsParameterStore from the Context's
 * preferences, builds a JSON body, wraps it in an ApiRequest and hands it to an AsyncTask that
 * posts it on the thread pool and reports the HTTP code or error to a RequestCallback. The upload
 * methods return a share link built locally from the retailer id, device id and generated file
 * name, so callers get it before the upload finishes. Every public method is static synchronized,
 * so calls serialize on the class lock.
 */
package com.starmicronics.cloudservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AllReceipts API class provides API functionality for making use of the AllReceipts platform
 */
public class AllReceipts {
    /**
     * Text size in pixels for the retailer name and date that are drawn into a bitmap below the QR
     * code.
     */
    private static final int TEXT_SIZE = 20;
    /**
     * Layout width in pixels for that text bitmap, so the rendered text is at most this wide
     * before it is positioned on the page.
     */
    private static final int PRINT_WIDTH = 320;
    /**
     * Dots per QR module, used both in the QR command and in the centering math for the graphic
     * emulation, so the two must stay equal.
     */
    private static final int MODULE_SIZE = 4;

    /**
     * Draws the source through a zero-saturation color matrix onto a new bitmap of the same size,
     * giving a gray copy and leaving the source untouched. RGB_565 has no alpha channel, so any
     * transparency in the source is not kept.
     */
    private static Bitmap toGrayscale(Bitmap src) {
        int height = src.getHeight();
        int width = src.getWidth();
        Bitmap bitmapGrayscale = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas cs = new Canvas(bitmapGrayscale);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                colorMatrix);
        paint.setColorFilter(filter);
        cs.drawBitmap(src, 0, 0, paint);
        return bitmapGrayscale;
    }

    /**
     * Returns an unstarted task; the caller must execute it. The two fields are written by
     * doInBackground on a worker thread and read by onPostExecute on the main thread, which
     * AsyncTask runs after the background step completes. If an IOException occurs before a status
     * line is read, the callback gets code 0 with the error; on a non-200 reply it gets that code
     * with a null error; on success it gets 200 and null.
     */
    private static AsyncTask<Void, Void, Void> createRequestTask(final ApiRequest request, final RequestCallback callback) {
        return new AsyncTask<Void, Void, Void>() {
            int mResponseCode = 0;
            RequestError mError = null;

            @Override
            protected Void doInBackground(Void... params) {
                HttpURLConnection connection = null;
                InputStreamReader inputStream = null;
                BufferedReader reader = null;

                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    // The method enum's name is used as the HTTP verb, so its constants must be
                    // spelled as valid verbs such as POST.
                    connection.setRequestMethod(request.getMethod().toString());

                    for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }

                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    // The JSON body is encoded to UTF-8 first because fixed-length streaming needs
                    // the byte count, not the character count; a body with multibyte characters
                    // would otherwise send a wrong Content-Length.
                    byte[] body = request.getBody().toString().getBytes("UTF-8");
                    connection.setFixedLengthStreamingMode(body.length);
                    connection.setConnectTimeout(10000);
                    connection.connect();

                    DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
                    outStream.write(body);
                    outStream.flush();
                    outStream.close();

                    // Reading the response code completes the exchange; any value other than 200
                    // returns early, but the finally block still closes streams and disconnects.
                    mResponseCode = connection.getResponseCode();
                    if (mResponseCode != HttpURLConnection.HTTP_OK) {
                        return null;
                    }

                    // The response stream is only opened and then closed; no body text is read, so
                    // the callback never receives server content.
                    inputStream = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    reader = new BufferedReader(inputStream);
                } catch (IOException ex) {
                    mError = new RequestError(ex.getMessage(), ex);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ex) {
                            Log.e("smcloudservices", ex.getMessage());
                        }
                    }

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ex) {
                            Log.e("smcloudservices", ex.getMessage());
                        }
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A null callback is allowed; the request is still sent and its result is dropped.
                if (callback != null) {
                    callback.onRequestResult(mResponseCode, mError);
                }
            }
        };
    }

    /**
     * Posts the retailer key, session and status code to the device API host with the path taken
     * from a string resource. The headers map uses an anonymous HashMap subclass with an instance
     * initializer to fill in the JSON content type.
     */
    private static ApiRequest buildUpdateStatusRequest(Context context, AllReceiptsParameterStore parameters, String status) {
        JSONObject jsonObject = buildStatusJson(parameters, status);

        Map<String,String> headers = new HashMap<String, String>() {{
            put("Content-Type", "application/json");
        }};

        return new ApiRequest(
                ApiRequest.ApiOperation.UpdateStatus,
                ApiRequest.HttpMethod.POST,
                "https",
                "deviceapi.starcloudservices.com",
                context.getString(R.string.update_status_server_path),
                headers,
                jsonObject,
                null);
    }

    /**
     * Returns null when the JSON body cannot be built; otherwise posts the image payload to the
     * device API host.
     */
    private static ApiRequest buildUploadBitmapRequest(Context context, AllReceiptsParameterStore parameters, String fileName, String pngBitmapBase64) {
        JSONObject jsonObject = buildBitmapJson(parameters, fileName, pngBitmapBase64);
        if (jsonObject == null) {
            return null;
        }

        Map<String,String> headers = new HashMap<String, String>() {{
            put("Content-Type", "application/json");
        }};

        return new ApiRequest(
                ApiRequest.ApiOperation.UploadBitmap,
                ApiRequest.HttpMethod.POST,
                "https",
                "deviceapi.starcloudservices.com",
                context.getString(R.string.upload_bitmap_server_path),
                headers,
                jsonObject,
                null);
    }

    /**
     * Unlike the other two builders, this targets the emulator API host, since the payload is raw
     * printer data together with the emulation settings needed to render it.
     */
    private static ApiRequest buildUploadDataRequest(Context context, AllReceiptsParameterStore parameters, String fileName, String data, StarIoExt.Emulation emulation, StarIoExt.CharacterCode characterCode, int width) {
        JSONObject jsonObject = buildDataJson(parameters, fileName, data, emulation, characterCode, width);

        Map<String,String> headers = new HashMap<String, String>() {{
            put("Content-Type", "application/json");
        }};

        return new ApiRequest(
                ApiRequest.ApiOperation.UploadData,
                ApiRequest.HttpMethod.POST,
                "https",
                "emulatorapi.starcloudservices.com",
                context.getString(R.string.upload_data_server_path),
                headers,
                jsonObject,
                null);
    }

    /**
     * The name is retailerId, then deviceId, then a 17-digit local-time stamp down to milliseconds
     * (pattern yyyyMMddHHmmssSSS). A new formatter is made per call, so no formatter is shared
     * between threads.
     */
    private static synchronized String createFileName(String retailerId, String deviceId) {
        final Date date = new Date(System.currentTimeMillis());
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        final String timestamp = simpleDateFormat.format(date);

        return retailerId + deviceId + timestamp;
    }

    /**
     * The source string is retailerId:deviceId:<40-char SHA-1 hex of the file name>; it is passed
     * through the StringCipher singleton's encrypt and the result is appended as the content query
     * parameter. The link is built locally and does not depend on the upload's reply.
     */
    private static String buildShareUrl(String retailerId, String deviceId, String fileName) {
        String source = retailerId + ":" + deviceId + ":" + sha1Hex(fileName);
        StringCipher cipher = StringCipher.getInstance();
        String encryptedSource = cipher.encrypt(source);

        return "https://smcs.io?content=" + encryptedSource;
    }

    /**
     * Returns null if building the JSON fails; the keys are fixed, so only the values come from
     * the parameter store.
     */
    private static JSONObject buildStatusJson(AllReceiptsParameterStore parameters, String status) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject()
                    .put("Key", parameters.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_KEY))
                    .put("Session", parameters.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_SESSION))
                    .put("Code", status);
        }
        catch (JSONException ex) {
            return null;
        }
        return jsonObject;
    }

    /**
     * The Content field holds the whole Base64 PNG, so the body grows with image size.
     */
    private static JSONObject buildBitmapJson(AllReceiptsParameterStore parameters, String fileName, String pngBitmapBase64) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject()
                    .put("Key", parameters.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_KEY))
                    .put("RetailerId", parameters.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_ID))
                    .put("DeviceId", parameters.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_ID))
                    .put("Session", parameters.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_SESSION))
                    .put("Content", pngBitmapBase64)
                    .put("FileName", fileName);
        }
        catch (JSONException ex) {
            return null;
        }
        return jsonObject;
    }

    /**
     * Maps the emulation and character code enums to the integer codes the emulator API expects;
     * for example StarLine becomes 2 and Japanese becomes 2. A null emulation or character code
     * makes the switch throw NullPointerException, and a constant not listed here throws
     * IllegalArgumentException. The result nests three objects: printer settings, the source file
     * name with its Base64 data, and the account fields.
     */
    private static JSONObject buildDataJson(AllReceiptsParameterStore parameters, String fileName, String data, StarIoExt.Emulation emulation, StarIoExt.CharacterCode characterCode, int width) {
        int emulationInt = 0;
        switch (emulation) {
            case None:
                emulationInt = 0;
                break;
            // StarPRNT and StarPRNTL share code 1.
            case StarPRNT: // fall through
            case StarPRNTL:
                emulationInt = 1;
                break;
            case StarLine:
                emulationInt = 2;
                break;
            case StarGraphic:
                emulationInt = 3;
                break;
            case EscPos:
                emulationInt = 4;
                break;
            case EscPosMobile:
                emulationInt = 5;
                break;
            case StarDotImpact:
                emulationInt = 6;
                break;
            default:
                throw new IllegalArgumentException("Unexpected emulation " + emulation);
        }

        int characterCodeInt = 0;
        switch (characterCode) {
            case None:
                characterCodeInt = 0;
                break;
            case Standard:
                characterCodeInt = 1;
                break;
            case Japanese:
                characterCodeInt = 2;
                break;
            case SimplifiedChinese:
                characterCodeInt = 3;
                break;
            case TraditionalChinese:
                characterCodeInt = 4;
                break;
            default:
                throw new IllegalArgumentException("Unexpected character code " + characterCode);
        }

        JSONObject jsonObject = null;
        try {
            JSONObject printerConfiguration = new JSONObject()
                    .put("Emulation", emulationInt)
                    .put("CharacterCode", characterCodeInt)
                    .put("Width", width);

            JSONObject sourceConfiguration = new JSONObject()
                    .put("FileName", fileName)
                    .put("Base64String", data);

            JSONObject allReceiptsParameter = new JSONObject()
                    .put("Key", parameters.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_KEY))
                    .put("Session", parameters.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_SESSION))
                    .put("RetailerId", parameters.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_ID))
                    .put("DeviceId", parameters.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_ID));

            jsonObject = new JSONObject()
                    .put("PrinterConfiguration", printerConfiguration)
                    .put("SourceConfiguration", sourceConfiguration)
                    .put("AllReceiptsConfiguration", allReceiptsParameter);
        }
        catch (JSONException ex) {
            return null;
        }
        return jsonObject;
    }

    /**
     * True only for exactly eight hex digits of either case: DEADBEEF passes, while 0000000G fails
     * the pattern and DEADBEE fails the length.
     */
    private static boolean isValidStatus(String status) {
        if ((status == null) || (status.length() != 8))
            return false;

        // The star allows zero characters, but the length check above already rules out an empty
        // string.
        Pattern pattern = Pattern.compile("[0-9a-fA-F]*");
        Matcher matcher = pattern.matcher(status);

        return matcher.matches();
    }

    /**
     * Returns lowercase hex, two characters per digest byte, always 40 characters for SHA-1, or
     * null if the algorithm or charset is unavailable. Each byte is masked to 0..255 first so
     * negatives print correctly: byte -1 becomes 0xFF and gives ff.
     */
    private static String sha1Hex(String text) {
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] array = digest.digest(text.getBytes("UTF-8"));
            result = "";
            for (byte value : array) {
                // Bytes below 0x10 need a leading zero because toHexString drops it: 0x0A would
                // give a alone, and 0a keeps every byte two characters wide.
                result += (value & 0xFF) < 0x10 ? "0" + Integer.toHexString(value & 0xFF) : Integer.toHexString(value & 0xFF);
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e("smcloudservices", e.toString());
            result = null;
        }
        return result;
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored by the encoder.
     */
    private static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Generate printer commands that will print a All Receipts QR Code
     *
     * Example:
     *
     * <code>
     * Context context = getApplicationContext();
     * String url = AllReceipts.uploadBitmap(context, bitmap, null);
     * byte[] commands = AllReceipts.generateAllReceipts(context,
     * url,
     * StarIoExt.Emulation.StarPRNT,
     * true,
     * true);
     * </code>
     *
     * @param context         Context - should be set to the application context
     * @param urlString       String - the url to encode in the QR Code
     * @param emulation       {@link com.starmicronics.starioextension.StarIoExt.Emulation} - the emulation to generate the command for
     * @param printInfoHeader boolean - include an info header
     * @param printReceiptUrl boolean - print the url as a QR code followed by the retailer name and date
     * @return byte[] a byte array containing the printer commands
     */
    public static synchronized byte[] generateAllReceipts(Context context, final String urlString, final StarIoExt.Emulation emulation, final boolean printInfoHeader, final boolean printReceiptUrl) {
        // Passes width 0, so in the graphic emulation every computed offset is negative and
        // clamped to 0, placing content at the left edge; other emulations center by alignment
        // commands and do not use width.
        return generateAllReceipts(context, urlString, emulation, printInfoHeader, printReceiptUrl, 0);
    }

    /**
     * Generate printer commands that will print a All Receipts QR Code
     *
     * Example:
     *
     * <code>
     * Context context = getApplicationContext();
     * String url = AllReceipts.uploadBitmap(context, bitmap, null);
     * byte[] commands = AllReceipts.generateAllReceipts(context,
     * url,
     * StarIoExt.Emulation.StarPRNT,
     * true,
     * true,
     * 640);
     * </code>
     *
     *
     * @param context         Context - should be set to the application context
     * @param urlString       String - the url to encode in the QR Code
     * @param emulation       {@link com.starmicronics.starioextension.StarIoExt.Emulation} - the emulation to generate the command for
     * @param printInfoHeader boolean - include an info header
     * @param printReceiptUrl boolean - print the url as a QR code followed by the retailer name and date
     * @param width           int - overall print width to use for centering content
     * @return byte[] a byte array containing the printer commands
     */
    public static synchronized byte[] generateAllReceipts(Context context, final String urlString, final StarIoExt.Emulation emulation, final boolean printInfoHeader, final boolean printReceiptUrl, int width) {
        // Returns null when the URL cannot be encoded, so callers must check for null before
        // sending. For StarGraphic it computes absolute horizontal offsets from width; for every
        // other emulation it uses the builder's center alignment. A leading 32-unit feed is added
        // only when at least one section will be printed.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (urlString == null) {
            throw new IllegalArgumentException("urlString is null");
        }

        if (urlString.isEmpty()) {
            throw new IllegalArgumentException("urlString is empty");
        }

        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

        if (printInfoHeader || printReceiptUrl) {
            builder.appendUnitFeed(32);
        }

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM/dd/yyyy HH:mm", Locale.US);
        AllReceiptsParameterStore parameters = new AllReceiptsParameterStore();
        parameters.loadFromPreferences(context);
        // Text under the QR code is the stored retailer name, a newline, then the current time as
        // MMM/dd/yyyy HH:mm in US locale.
        String displayText = parameters.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_NAME) + "\n" +
                simpleDateFormat.format(date);
        Paint paint = new Paint();
        paint.setTextSize(TEXT_SIZE);
        paint.setTypeface(Typeface.SANS_SERIF);
        TextPaint textPaint = new TextPaint(paint);
        if (emulation == StarIoExt.Emulation.StarGraphic) {
            if (printInfoHeader) {
                Bitmap infoHeader = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_receipts_info_320);
                if (infoHeader != null) {
                    // Centers the header: with width 640 and a 320-pixel header, (640 - 320) / 2 =
                    // 160; with width 0 the result -160 is clamped to 0.
                    int startPosition = (width - infoHeader.getWidth()) / 2;
                    if (startPosition < 0) {
                        startPosition = 0;
                    }

                    // If the header resource fails to decode, this block and its feed are skipped.
                    builder.appendBitmapWithAbsolutePosition(infoHeader, false, startPosition);
                    builder.appendUnitFeed(32);
                }
            }

            if (printReceiptUrl) {
                QRCode qrCode;
                try {
                    // The QR is encoded here only to learn its module count for centering; the
                    // printed code comes from the builder command below. Level L matches the
                    // QrCodeLevel.L used there, so the measured size equals the printed one.
                    qrCode = Encoder.encode(urlString, ErrorCorrectionLevel.L);
                }
                catch(WriterException e) {
                    Log.e("smcloudservice", e.toString());
                    return null;
                }

                // Printed QR width is modules times MODULE_SIZE: a 25-module matrix is 100 dots,
                // so width 640 gives (640 - 100) / 2 = 270.
                int startPosition = (width - qrCode.getMatrix().getWidth() * MODULE_SIZE) / 2;
                if (startPosition < 0) {
                    startPosition = 0;
                }

                byte[] qrData;
                try {
                    // US-ASCII encoding replaces any non-ASCII character with a question mark, so
                    // such URLs print a QR that differs from the input.
                    qrData = urlString.getBytes("US-ASCII");
                }
                catch(UnsupportedEncodingException e) {
                    Log.e("smcloudservices", e.toString());
                    return null;
                }

                builder.appendQrCodeWithAbsolutePosition(qrData, ICommandBuilder.QrCodeModel.No2, ICommandBuilder.QrCodeLevel.L, MODULE_SIZE, startPosition);

                // The text is laid out centered within PRINT_WIDTH and cut with an ellipsis if it
                // overflows; the bitmap then matches the layout's measured size.
                StaticLayout staticLayout = new StaticLayout(displayText, 0, displayText.length(), textPaint, PRINT_WIDTH, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true, TextUtils.TruncateAt.END, PRINT_WIDTH);
                Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(bitmap);
                // The canvas is filled white first because a fresh RGB_565 bitmap has no
                // transparency, and the text needs a white background to print as dark on light.
                canvas.drawColor(Color.WHITE);
                canvas.translate(0, 0);
                staticLayout.draw(canvas);

                // The text bitmap is centered with the same clamp-to-zero rule as the header and
                // QR.
                startPosition = (width - bitmap.getWidth()) / 2;
                if (startPosition < 0) {
                    startPosition = 0;
                }
                // A 16-unit feed separates the QR from the text, and a 32-unit feed follows the
                // text.
                builder.appendUnitFeed(16);
                builder.appendBitmapWithAbsolutePosition(bitmap, false, startPosition);
                builder.appendUnitFeed(32);
            }
        } else {
            if (printInfoHeader) {
                Bitmap infoHeader = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_receipts_info_320);
                if (infoHeader != null) {
                    // Without a width, the header is centered by the builder's alignment option
                    // instead of an offset.
                    builder.appendBitmapWithAlignment(infoHeader, false, ICommandBuilder.AlignmentPosition.Center);
                    builder.appendUnitFeed(32);
                }
            }

            if (printReceiptUrl) {
                // Alignment is set to center for the QR, then set back to left so that following
                // content in the command stream is not left centered.
                builder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);

                byte[] qrData;
                try {
                    qrData = urlString.getBytes("US-ASCII");
                }
                catch(UnsupportedEncodingException e) {
                    Log.e("smcloudservices", e.toString());
                    return null;
                }
                builder.appendQrCode(qrData, ICommandBuilder.QrCodeModel.No2, ICommandBuilder.QrCodeLevel.L, MODULE_SIZE);
                builder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);

                // For EscPosMobile the text is left-aligned inside its 320-pixel bitmap; other
                // emulations center it there. In both cases the bitmap itself is then centered on
                // the page.
                Layout.Alignment alignment = emulation == StarIoExt.Emulation.EscPosMobile ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_CENTER;
                StaticLayout staticLayout = new StaticLayout(displayText, 0, displayText.length(), textPaint, PRINT_WIDTH, alignment, 1.0f, 0.0f, true, TextUtils.TruncateAt.END, PRINT_WIDTH);
                Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.translate(0, 0);
                staticLayout.draw(canvas);

                builder.appendUnitFeed(16);
                builder.appendBitmapWithAlignment(bitmap, false, ICommandBuilder.AlignmentPosition.Center);
                builder.appendUnitFeed(32);
            }
        }

        // Returns every appended command as one byte array; if neither flag is set, this holds
        // only what the builder emits for an empty job.
        return builder.getCommands();
    }

    /**
     * Broadcast printer status codes to All Receipts.
     *
     * Note: The status parameter must be 8 characters in length and must be a
     * hexadecimal representation of the four byte status ie DEADBEAF
     *
     * @param context   Context - should be set to the application context
     * @param status    String - the printer status code (described above)
     * @param callback  {@link RequestCallback}
     */
    public static synchronized void updateStatus(Context context, String status, RequestCallback callback) {
        // Checks arguments and registration on the calling thread and throws there; the network
        // post then runs on the thread pool and this method returns at once. The length check
        // comes before isValidStatus so that a wrong length gets its own message.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (status == null) {
            throw new IllegalArgumentException("status is null");
        }

        if (status.length() != 8) {
            throw new IllegalArgumentException("status.length must be 8");
        }

        if (!isValidStatus(status)) {
            throw new IllegalArgumentException("status contains invalid character");
        }

        // An unregistered device throws IllegalStateException, so callers must finish registration
        // before sending status.
        if (!CloudServices.isRegistered(context)) {
            throw new IllegalStateException("Not registered");
        }

        AllReceiptsParameterStore parameters = new AllReceiptsParameterStore();
        parameters.loadFromPreferences(context);

        // Stored parameters are read fresh from preferences on each call, so changes to stored
        // values apply to the next request.
        ApiRequest request = buildUpdateStatusRequest(context, parameters, status);

        AsyncTask<Void, Void, Void> requestTask = createRequestTask(request, callback);
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uploads a bitmap to All Receipts servers
     *
     * @param context  Context - should be set to the application context
     * @param image    Bitmap - a bitmap to upload
     * @param callback {@link RequestCallback}
     * @return String the url that will go to All Receipts website
     */
    public static synchronized String uploadBitmap(Context context, Bitmap image, RequestCallback callback) {
        // Returns the share link immediately; the callback later says whether the upload really
        // succeeded, so a link can be returned for an image that never arrived.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (image == null) {
            throw new IllegalArgumentException("image is null");
        }

        if (!CloudServices.isRegistered(context)) {
            throw new IllegalStateException("Not registered");
        }
        // The image is converted to gray, compressed as PNG and Base64 encoded without line
        // breaks, so it fits in one JSON string field.
        image = toGrayscale(image);
        String encodedImage = Base64.encodeToString(toPngBytes(image), Base64.NO_WRAP);

        AllReceiptsParameterStore parameters = new AllReceiptsParameterStore();
        parameters.loadFromPreferences(context);
        String retailerId = parameters.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_ID);
        String deviceId = parameters.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_ID);

        // The same file name goes into the upload body and into the share link hash, which ties
        // the link to this upload.
        String fileName = createFileName(retailerId, deviceId);

        ApiRequest request = buildUploadBitmapRequest(context, parameters, fileName, encodedImage);

        AsyncTask<Void, Void, Void> requestTask = createRequestTask(request, callback);
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return buildShareUrl(retailerId, deviceId, fileName);
    }

    /**
     * Uploads data to All Receipts servers
     *
     * @param context  Context - should be set to the application context
     * @param data     byte[] - byte array of control code data
     * @param emulation {@link com.starmicronics.starioextension.StarIoExt.Emulation} - emulation to render with
     * @param characterCode {@link com.starmicronics.starioextension.StarIoExt.CharacterCode} - character code to render with
     * @param width    int - print width
     * @param callback {@link RequestCallback}
     * @return String the url that will go to All Receipts website
     */
    public static synchronized String uploadData(Context context, byte[] data, StarIoExt.Emulation emulation, StarIoExt.CharacterCode characterCode, int width, RequestCallback callback) {
        // Width 0 passes the check and is sent as is; only negative widths are rejected. The
        // emulation and character code are not null-checked here, and buildDataJson throws for
        // null or unlisted values.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }

        if (data.length == 0) {
            throw new IllegalArgumentException("data.length is 0");
        }

        if (width < 0) {
            throw new IllegalArgumentException("width is less than 1");
        }

        if (!CloudServices.isRegistered(context)) {
            throw new IllegalStateException("Not Registered");
        }

        // The raw command bytes are sent as Base64 without line breaks, together with the settings
        // the server needs to render them.
        String encodedData = Base64.encodeToString(data, Base64.NO_WRAP);
        AllReceiptsParameterStore parameters = new AllReceiptsParameterStore();
        parameters.loadFromPreferences(context);
        String retailerId = parameters.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_ID);
        String deviceId = parameters.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_ID);

        String fileName = createFileName(retailerId, deviceId);

        ApiRequest request = buildUploadDataRequest(context, parameters, fileName, encodedData, emulation, characterCode, width);

        AsyncTask<Void, Void, Void> requestTask = createRequestTask(request, callback);
        // As with uploadBitmap, the post runs on the thread pool while the link below is returned
        // at once, built from the same ids and file name as the request.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return buildShareUrl(retailerId, deviceId, fileName);
    }
}
