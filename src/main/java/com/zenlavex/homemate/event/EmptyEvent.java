package com.zenlavex.homemate.event;

/**
 * @ClassName: com.zenlavex.homemate.event
 * @Description: 空事件（没有数据）
 */

public class EmptyEvent {
}
