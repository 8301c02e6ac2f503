/*
 * Builds in code a white, full-screen vertical column for a declaration page. The column holds a
 * title bar from StoreLayouts, an error layout and an empty layout that both start hidden, and a
 * WebView. Each of these children gets a fixed id. A map from a string key to that id is attached
 * as the root's tag, so code that receives the returned view can find the children with
 * findViewById without holding direct references.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmsdk.ui.store.EmptyLayout;
import com.ixdetec.bqmmsdk.ui.store.ErrorLayout;

import java.util.HashMap;
import java.util.Map;

public class DeclarationViewFactory {
    public static View createDeclarationView(Context context){
        // Collects name-to-id pairs that become the root's tag at the end, so these keys are the
        // contract with callers.
        Map<String, Integer> idMap = new HashMap();
        //布局整体布局
        LinearLayout content_linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams content_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        content_linearLayout.setBackgroundColor(Color.WHITE);
        content_linearLayout.setOrientation(LinearLayout.VERTICAL);
        content_linearLayout.setLayoutParams(content_layoutParams);
        //标题布局
        View declaration_layout_title = StoreLayouts.createTitleBar(context);
        declaration_layout_title.setId(419430401);
        idMap.put("declarationTitleView", declaration_layout_title.getId());
        content_linearLayout.addView(declaration_layout_title);

        ErrorLayout declara_faildlLoadLayout = new ErrorLayout(context);
        declara_faildlLoadLayout.setId(419430402);
        idMap.put("declarationFailedlLoadLayout", declara_faildlLoadLayout.getId());
        LinearLayout.LayoutParams declara_faildlLoadLayout_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        declara_faildlLoadLayout.setLayoutParams(declara_faildlLoadLayout_layoutParams);
        // The error and empty layouts both start GONE. Until a caller switches visibility, the
        // WebView added last is the only full-height child shown under the title.
        declara_faildlLoadLayout.setVisibility(View.GONE);
        content_linearLayout.addView(declara_faildlLoadLayout);
        //空页面
        EmptyLayout layout_empty=new EmptyLayout(context);
        RelativeLayout.LayoutParams layout_empty_layoutParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layout_empty.setId(419430403);
        idMap.put("declarationEmptyLayout", layout_empty.getId());
        layout_empty.setLayoutParams(layout_empty_layoutParams);
        layout_empty.setVisibility(View.GONE);
        content_linearLayout.addView(layout_empty);
        WebView declaration_webView=new WebView(context);
        declaration_webView.setId(419430404);
        idMap.put("declarationWebView", declaration_webView.getId());
        LinearLayout.LayoutParams declaration_WebView_layoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        declaration_webView.setLayoutParams(declaration_WebView_layoutParams);
        content_linearLayout.addView(declaration_webView);

        // Tagging comes after every put above. A caller casts the tag back to a Map and reads the
        // id for a key such as "declarationWebView".
        content_linearLayout.setTag(idMap);
        return content_linearLayout;
    }
}
