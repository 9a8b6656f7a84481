/*
 * Empty subclass of BaseNetNullEntity that adds no fields.
 */
package com.garveto.jinyong.entity;

public class RetrofitNetNullEntity extends BaseNetNullEntity{

}
