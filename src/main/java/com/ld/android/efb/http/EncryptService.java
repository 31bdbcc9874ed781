package com.ld.android.efb.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

/** Fetches the feeds. No scheme of encryption is given anywhere, so this is a plain GET. */
public class EncryptService {
    private static final EncryptService INSTANCE = new EncryptService();

    public static EncryptService getInstance() {
        return INSTANCE;
    }

    public void getData(String url, StringCallback callback) {
        OkGo.<String>get(url).execute(callback);
    }
}
