package com.dalmezo.core.webservice;

/**
 * Return api
 */
public interface IApiResponse {
}
