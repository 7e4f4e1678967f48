/*
 * Manual-control verdicts; describe switches on their ordinals, so order matters.
 */
package app.camera;

public enum ManualReadiness {
    GO_FULL_MANUAL,
    GO_WB_LOCK_ONLY,
    NO_GO;
}
