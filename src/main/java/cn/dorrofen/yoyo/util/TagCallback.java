/*
 * Handles the push service's answer to TagManager.applyTags. Code 0 records in the JPushSet
 * preferences that the alias was set and under which name, code 6002 repeats the same call, and
 * any other code is ignored.
 */
package cn.dorrofen.yoyo.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class TagCallback implements TagAliasCallback {

  final TagManager tagManager;

  TagCallback(TagManager tagManager) {
    this.tagManager = tagManager;
  }

  @Override
  public void gotResult(int code, String alias, Set tags) {
    switch (code) {
      case 0:// success
        SharedPreferences preferences =
            tagManager.context.getSharedPreferences("JPushSet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("TagSetState", true);
        // A null tag keeps the previously stored name.
        if (tagManager.tag != null) {
          editor.putString("TagSetName", tagManager.tag);
        }
        Logger.log("别名设置成功！");
        editor.commit();
        break;
      case 6002:
        tagManager.applyTags();
    }
  }
}
