// Stand-in for the SafetyNet attestation of Google Play services, which cannot run here. It answers
// with the verdict in the system property "safetynet.verdict": two booleans (ctsProfileMatch,basicIntegrity,
// e.g. "true,false") answer success with them, an integer answers error with that code, and unset, it
// answers an error saying that the attestation service is not available. It makes no key and judges none.
package com.scottyab.safetynet;

import android.content.Context;

public class SafetyNetHelper {

    public static final int SERVICE_NOT_AVAILABLE = -1;

    public interface SafetyNetWrapperCallback {
        void error(int errorCode, String errorMessage);

        void success(boolean ctsProfileMatch, boolean basicIntegrity);
    }

    public SafetyNetHelper(String apiKey) {
    }

    public void requestTest(Context context, SafetyNetWrapperCallback callback) {
        String verdict = System.getProperty("safetynet.verdict");
        if (verdict == null) {
            callback.error(SERVICE_NOT_AVAILABLE, "The SafetyNet attestation service is not available here");
        } else if (verdict.contains(",")) {
            String[] flags = verdict.split(",");
            callback.success(Boolean.parseBoolean(flags[0].trim()), Boolean.parseBoolean(flags[1].trim()));
        } else {
            callback.error(Integer.parseInt(verdict.trim()), "SafetyNet error " + verdict.trim());
        }
    }
}
