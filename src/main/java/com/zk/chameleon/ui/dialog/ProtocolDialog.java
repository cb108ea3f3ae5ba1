/*
 * Shows a dialog that cannot be cancelled and has only an agree button, so the only way to close
 * it is to agree. Agreeing writes isAgree to preferences through the Context set beforehand, then
 * dismisses the fragment.
 */
package com.zk.chameleon.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zk.chameleon.channel.utils.PreferenceUtil;

/**
 * The user agreement, shown until the player agrees. Agreeing stores "isAgree" = true.
 */
public class ProtocolDialog extends DialogFragment {
    private static final String PROTOCOL = "欢迎来到游戏！在开始之前，请您阅读并同意《用户协议》和《隐私政策》。"
            + "为向您提供登录、支付等服务，我们会在您同意后收集必要的设备信息（如设备型号、系统版本）。"
            + "您可以随时在游戏内查看上述协议。点击“同意”即表示您已阅读并同意上述全部内容。";

    /**
     * Must be set with setContext before the player taps agree, because the click writes
     * preferences through it.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Blocks back-press and outside-touch dismissal, leaving agreeing as the only way out.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("用户协议与隐私政策")
                .setMessage(PROTOCOL)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtil.putBoolean(context, "isAgree", true);
                        dismiss();
                    }
                })
                .create();
    }
}
