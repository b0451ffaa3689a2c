/*
 * Keeps pull-to-refresh UI handlers in a singly linked list of nodes and acts as one PtrUIHandler
 * that forwards each callback to all of them. Callers hold the head node returned by create.
 * addHandler fills that head first, then appends new nodes at the tail, so handlers are called in
 * the order they were added. Every callback walks from this node through next until null and skips
 * nodes that hold no handler.
 */
package com.dradenix.ptr;

import com.dradenix.ptr.indicator.PullIndicator;

class ListenerChain implements PtrUIHandler {
    private PtrUIHandler handler;
    private ListenerChain next;

    /**
     * Compares by identity, so two distinct handler objects that are equal by equals are both
     * kept.
     */
    private boolean containsHandler(PtrUIHandler handler) {
        return this.handler != null && this.handler == handler;
    }

    private ListenerChain() {
    }

    public boolean hasHandler() {
        return handler != null;
    }

    private PtrUIHandler getHandler() {
        return handler;
    }

    /**
     * Find an empty ListenerChain, add the handler to it.
     *
     * @param chain chain to add handler
     * @param uiHandler new handler
     */
    public static void addHandler(ListenerChain chain, PtrUIHandler uiHandler) {
        if (uiHandler == null || chain == null) {
            return;
        }
        // An empty head takes the handler directly. Otherwise the loop checks every node and stops
        // without change if any node already holds the same instance. It appends a new tail node
        // only after reaching the end. Example: adding A, B, then A again leaves the chain A -> B.
        if (chain.handler == null) {
            chain.handler = uiHandler;
        } else {
            while (true) {
                if (chain.containsHandler(uiHandler)) {
                    break;
                }
                if (chain.next != null) {
                    chain = chain.next;
                    continue;
                } else {
                    ListenerChain newChain = new ListenerChain();
                    newChain.handler = uiHandler;
                    chain.next = newChain;
                    break;
                }
            }
        }
    }

    public static ListenerChain create() {
        return new ListenerChain();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        ListenerChain head = this;
        do {
            PtrUIHandler handler = head.getHandler();
            if (handler != null) {
                handler.onUIReset(frame);
            }
            head = head.next;
        } while (head != null);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        ListenerChain head = this;
        // Unlike the other callbacks, this one returns before the walk when the head node is
        // empty. Because addHandler fills the head first, an empty head means no handler was added
        // through it.
        if (!hasHandler()) {
            return;
        }
        do {
            PtrUIHandler handler = head.getHandler();
            if (handler != null) {
                handler.onUIRefreshPrepare(frame);
            }
            head = head.next;
        } while (head != null);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        ListenerChain head = this;
        do {
            PtrUIHandler handler = head.getHandler();
            if (handler != null) {
                handler.onUIRefreshBegin(frame);
            }
            head = head.next;
        } while (head != null);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        ListenerChain head = this;
        do {
            PtrUIHandler handler = head.getHandler();
            if (handler != null) {
                handler.onUIRefreshComplete(frame);
            }
            head = head.next;
        } while (head != null);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator indicator) {
        ListenerChain head = this;
        do {
            PtrUIHandler handler = head.getHandler();
            if (handler != null) {
                handler.onUIPositionChange(frame, isUnderTouch, status, indicator);
            }
            head = head.next;
        } while (head != null);
    }
}
