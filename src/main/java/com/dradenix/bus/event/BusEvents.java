/*
 * Groups the types posted on the bus: six wrappers around an Event payload, a payload-free base
 * for events identified by type alone, and two simple payloads. EventBus matches subscribers by
 * class, so the wrapper class chosen, rather than the payload, determines which handlers receive
 * it.
 */
package com.dradenix.bus.event;

public class BusEvents {

    /**
     * 更新Bus
     */
    public static class UpdateEvent extends EventHolder<Event> {
        public UpdateEvent(Event event){
            super(event);
        }
    }

    /**
     * 通知Bus
     */
    public static class NoticeEvent extends EventHolder<Event> {
        public NoticeEvent(Event event){
            super(event);
        }
    }

    /**
     * 状态改变Bus
     */
    public static class StateEvent extends EventHolder<Event> {
        public StateEvent(Event event){
            super(event);
        }
    }

    /**
     * 刷新Bus
     */
    public static class RefreshEvent extends EventHolder<Event> {
        public RefreshEvent(Event event){
            super(event);
        }
    }

    /**
     * 内容Bus
     */
    public static class ContentEvent extends EventHolder<Event> {
        public ContentEvent(Event event){
            super(event);
        }
    }

    /**
     * 命令Bus
     */
    public static class CommandEvent extends EventHolder<Event> {
        public CommandEvent(Event event){
            super(event);
        }
    }

    /**
     * 默认Bus
     */
    public static class DefaultEvent extends EventHolder<FlagEvent> {
        /**
         * 每个事件具体使用，请定义对应的Class extends DefaultEvent
         */
        protected DefaultEvent() {
            // Passes null to EventHolder, so the held event starts as null; the subclass's own
            // type is what subscribers match on.
            super(null);
        }
    }

    /**
     * 带状态Bus
     */
    public static class FlagEvent implements Event {
        /**
         * FlagEvent takes no constructor arguments, so flag is false until set directly.
         */
        public boolean flag;
    }

    /**
     * 简单Bus
     */
    public static class MessageEvent implements Event {
        /**
         * The message is stored as given; a null message is accepted.
         */
        public MessageEvent(String message) {
            this.message = message;
        }

        public String message;
    }
}
