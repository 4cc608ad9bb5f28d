/*
 * Stand-in for the LINE game SDK (com.linecorp.lgcorelite), which is not served here: receives
 * the outcome of a login.
 */
package com.linecorp.lgcorelite.listener;

import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLoginState;

public interface LGCoreLiteListener {
    void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error);

    void onRetryLogin();
}
