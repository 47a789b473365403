package com.sf.tdop.bulktransit.aio.service.domain;

/**
 * 当前登录的用户
 */
public class User {
}
