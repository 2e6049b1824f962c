// Stand-in for Branch Metrics' BranchError under its real name; every error made is an io.branch.a.f.
package io.branch.referral;

public class BranchError {
    private final String message;

    protected BranchError(String message) {
        this.message = message;
    }

    /** getMessage */
    public String a() {
        return message;
    }
}
