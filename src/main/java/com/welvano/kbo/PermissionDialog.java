/*
 * Shows the dialog_permission layout as a dialog that can't be cancelled. Its single OK text
 * dismisses it and then calls the optional Listener, so the caller's flow continues in onOk.
 */
package com.welvano.kbo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class PermissionDialog extends Dialog {
    private Listener listener;
    private Context context;

    public interface Listener {
        void onOk();
    }

    public PermissionDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        // Back and outside taps don't close it, leaving the OK text as the only way out.
        setCancelable(false);

        TextView textViewOk = (TextView) findViewById(R.id.textViewOk);
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onOk runs, so onOk starts with this dialog
                // already closed; with a null listener the tap just closes it.
                dismiss();

                if (listener != null)
                    listener.onOk();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
