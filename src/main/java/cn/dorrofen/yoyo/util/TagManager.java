/*
 * Sends a string to the push service as the device alias, only when it differs from the last
 * confirmed one or none was confirmed; TagCallback records the confirmation in preferences.
 */
package cn.dorrofen.yoyo.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

public class TagManager {

  public TagManager(Context context) {
    this.context = context;
  }

  public void setTags(String tag) {
    SharedPreferences preferences = context.getSharedPreferences("JPushSet", Context.MODE_PRIVATE);
    boolean setState = preferences.getBoolean("TagSetState", false);
    String nowTag = preferences.getString("TagSetName", "a");
    // "a" is the stored default, so a null tag with nothing saved yet does nothing.
    if (tag != null || !nowTag.equals("a")) {
      if (!"http://203.0.113.10:8000/api/1/2".equals("http://203.0.113.10:8000/api/1/2")) {
        tag = tagPrefix + tag;
      }
      Logger.log("tag=" + tag + "---setState=" + setState + "---nowTag=" + nowTag);
      // Example: stored state true with name "u1" and tag "u1" skips the call; tag "u2", or state
      // false, sends it.
      if (!setState || !nowTag.equals(tag)) {
        this.tag = tag;
        applyTags();
      }
    }
  }

  /**
   * Also called again by TagCallback on code 6002, reusing the tag stored here.
   */
  final void applyTags() {
    JPushInterface.setAliasAndTags(context, this.tag, null, callback);
  }

  String tag;
  Context context;
  private String tagPrefix = "t";
  private final TagAliasCallback callback = new TagCallback(TagManager.this);
}
