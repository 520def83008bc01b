/*
 * The PIN keyboard, fingerprint and tip dialogs shown over SignetCoreApiActivity, all answering
 * through the Handler they are given. keyBoard, tipWindow and fingerSignal are static, so only one
 * keyboard-or-finger dialog and one tip are tracked at a time; closeKeyBoard and closeTipWindow
 * close those. The fingerprint path shares the stored _FINGER_IV and _FINGER_PIN with
 * fingerCipher, which derives the AES key that unlocks the PIN.
 */
package cn.org.bjca.signet.component.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The dialogs over SignetCoreApiActivity. They answer through its handler: 2119 (confirmed, obj
 * the PIN), 2115 (cancelled), 2022 (fingerprint switched off) or 2111 (failed).
 */
public class DialogUtil {

    public enum TipDialogType {
        TYPE_CONFIRM
    }

    /**
     * Holds whichever of the PIN keyboard or finger dialog was shown last; showing a new one
     * overwrites the reference.
     */
    private static Dialog keyBoard;
    private static Dialog tipWindow;
    /**
     * The running fingerprint request, cancelled by closeKeyBoard.
     */
    private static CancellationSignal fingerSignal;

    /** The PIN keyboard; its reset key clears what was typed. */
    public static void showKeyBoard(Activity activity, boolean showReset, final Handler handler) {
        final EditText pinText = new EditText(activity);
        // Number input with the password variation hides the digits as they are typed.
        pinText.setTag("PIN");
        pinText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("请输入PIN码").setView(pinText)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.sendMessage(2119, pinText.getText().toString(), handler);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.sendMessage(2115, null, handler);
                    }
                });
        if (showReset) {
            // A null listener here is replaced after show(), because a neutral button's default
            // click would also dismiss the dialog.
            builder.setNeutralButton("重置", null);
        }
        AlertDialog dialog = builder.show();
        if (showReset) {
            // Setting the listener on the button itself bypasses the dialog's auto-dismiss, so
            // reset clears the text and the keyboard stays open.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pinText.setText("");
                }
            });
        }
        keyBoard = dialog;
    }

    /**
     * Asks for the finger. On success it gives the PIN stored when the finger was switched on
     * (2119), or for request 1032 switches the finger off (2022).
     */
    public static void showFingerBoard(final Activity activity, final Handler handler, final String msspID) {
        // Request 1032 switches the finger off; it needs no cipher, since nothing is decrypted on
        // that path.
        final boolean switchOff = activity.getIntent().getIntExtra("BUNDLE_KEY_REQ_CODE", 0) == 1032;
        final CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(activity);
        FingerprintManager.CryptoObject crypto = null;
        try {
            if (!switchOff) {
                // The cipher is built from the stored IV before scanning, so fingerCipher needs
                // that IV; a missing IV or key material fails here.
                crypto = new FingerprintManager.CryptoObject(fingerCipher(activity, Cipher.DECRYPT_MODE,
                        StringUtil.base64Decode(dao.getInfo(msspID, "_FINGER_IV"))));
            }
        } catch (Exception e) {
            // On failure no dialog is shown and the scan never starts; the handler gets 2111
            // straight away.
            AndroidUtil.handleException(new SignetApiException(e.toString()), handler);
            return;
        }
        fingerSignal = new CancellationSignal();
        // A local copy lets the callbacks check this request's signal even after closeKeyBoard
        // clears fingerSignal.
        final CancellationSignal signal = fingerSignal;
        keyBoard = new AlertDialog.Builder(activity).setTitle("指纹验证").setMessage("请验证已录入的指纹").setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the scan first makes its later onAuthenticationError a
                        // cancelled one, which the callback ignores, so only 2115 is sent.
                        signal.cancel();
                        AndroidUtil.sendMessage(2115, null, handler);
                    }
                }).show();
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        manager.authenticate(crypto, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Closes the dialog and cancels the scan before any answer is sent.
                closeKeyBoard();
                try {
                    if (switchOff) {
                        // Both stored values go, so a later showFingerBoard without 1032 fails at
                        // the missing IV.
                        dao.deleteInfo(msspID, "_FINGER_IV");
                        dao.deleteInfo(msspID, "_FINGER_PIN");
                        AndroidUtil.sendMessage(2022, null, handler);
                    } else {
                        // Only this branch uses result.getCryptoObject(), which was null in the
                        // switch-off case.
                        byte[] pin = result.getCryptoObject().getCipher().doFinal(
                                StringUtil.base64Decode(dao.getInfo(msspID, "_FINGER_PIN")));
                        AndroidUtil.sendMessage(2119, new String(pin, StandardCharsets.UTF_8), handler);
                    }
                } catch (Exception e) {
                    AndroidUtil.handleException(new SignetApiException(e.toString()), handler);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // The first failed finger already ends the dialog with error 0x14200001; there is
                // no second try.
                closeKeyBoard();
                AndroidUtil.handleException(new SignetApiException("0x14200001", "指纹验证失败"), handler);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling through the cancel button or closeKeyBoard also calls
                // onAuthenticationError; the check keeps that from sending a second, error answer.
                if (!signal.isCanceled()) {
                    closeKeyBoard();
                    AndroidUtil.handleException(new SignetApiException("0x14200001", String.valueOf(errString)), handler);
                }
            }
        }, null);
    }

    /** The cipher the PIN is kept under for the fingerprint: AES under the device's "SEED_RANDOM". */
    public static Cipher fingerCipher(Context context, int mode, byte[] iv) throws GeneralSecurityException {
        // The AES key is the SHA-256 of the SEED_RANDOM string, 32 bytes, so AES-256; the same
        // seed and IV give the same cipher for encrypting and decrypting.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(
                ShareStoreUtil.getInfo(context, "SEED_RANDOM").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** A message to confirm (2119) or cancel (2115). */
    public static void showTipMsg(Activity activity, String msg, final Handler handler, TipDialogType type) {
        // The type argument is not read: every tip has both confirm (2119 with no PIN) and cancel
        // (2115).
        tipWindow = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.sendMessage(2119, null, handler);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.sendMessage(2115, null, handler);
                    }
                }).show();
    }

    public static void closeKeyBoard() {
        // The scan is cancelled before the dialog is dismissed; the fields are cleared, so a
        // second call does nothing.
        if (fingerSignal != null) {
            fingerSignal.cancel();
            fingerSignal = null;
        }
        if (keyBoard != null) {
            keyBoard.dismiss();
            keyBoard = null;
        }
    }

    public static void closeTipWindow() {
        // A null check makes repeated calls harmless.
        if (tipWindow != null) {
            tipWindow.dismiss();
            tipWindow = null;
        }
    }
}
