// Stands for the Meiqia chat SDK's init result callback (obfuscated com.meiqia.core.c.l).
package com.meiqia.core.c;

public interface l {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
