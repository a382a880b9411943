/* Stand-in for LeanCloud's SaveCallback (SDK not served by any registry). */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
