/*
 * A presenter tree over one root view. create, bind and destroy run the hooks on this node first
 * and then recurse into its children in the order they were added. A child added after create or
 * bind is not created or bound until that call runs again.
 */
package com.kwad.sdk.mvp;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of presenters over one root view: created, bound to a caller context and destroyed
 * together, each before its children.
 */
public class Presenter {
    private final List<Presenter> children = new ArrayList<>();
    private View rootView;
    private Object callerContext;

    public void addPresenter(Presenter presenter) {
        children.add(presenter);
    }

    /**
     * This must run before findViewById or getRootView are used, since rootView stays null until
     * then.
     */
    public final void create(View rootView) {
        this.rootView = rootView;
        onCreate();
        for (Presenter child : children) {
            child.create(rootView);
        }
    }

    /**
     * Every presenter in the tree receives the same caller context object.
     */
    public final void bind(Object callerContext) {
        this.callerContext = callerContext;
        onBind();
        for (Presenter child : children) {
            child.bind(callerContext);
        }
    }

    public final void destroy() {
        // onUnbind runs before onDestroy on each node, and a parent finishes both before any child
        // starts.
        onUnbind();
        onDestroy();
        for (Presenter child : children) {
            child.destroy();
        }
    }

    public Object getCallerContext() {
        return callerContext;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        // Searches only under the root view given to create.
        return rootView.findViewById(id);
    }

    protected void onCreate() {
    }

    protected void onBind() {
    }

    protected void onUnbind() {
    }

    protected void onDestroy() {
    }
}
