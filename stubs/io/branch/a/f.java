// Stand-in for Branch Metrics' BranchError under its obfuscated name io.branch.a.f (a BranchError).
package io.branch.a;

import io.branch.referral.BranchError;

public class f extends BranchError {
    public f(String message) {
        super(message);
    }
}
