/* Stand-in for Google Sign-In's GoogleSignInOptions (not the real library): keeps what the builder is given. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.*;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, List.of());
    final String serverClientId;
    final boolean email;
    final List<Scope> scopes;

    GoogleSignInOptions(String id, boolean email, List<Scope> scopes) { serverClientId = id; this.email = email; this.scopes = scopes; }

    public static final class Builder {
        private String id;
        private boolean email;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions o) { id = o.serverClientId; email = o.email; scopes.addAll(o.scopes); }
        public Builder requestIdToken(String serverClientId) { id = serverClientId; return this; }
        public Builder requestEmail() { email = true; return this; }
        /**
         * Takes a single scope, unlike the real builder, which also accepts further scopes as
         * varargs.
         */
        public Builder requestScopes(Scope scope) { scopes.add(scope); return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(id, email, List.copyOf(scopes)); }
    }
}
