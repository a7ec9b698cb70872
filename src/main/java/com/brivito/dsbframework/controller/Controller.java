package com.brivito.dsbframework.controller;

/**
 * Base of the app's controllers, which hold their server calls as static methods.
 */
public class Controller {
}
