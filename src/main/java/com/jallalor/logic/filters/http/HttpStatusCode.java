/*
 * Defines HTTP status constants, each holding its numeric code, plus static helpers that convert
 * between text, integers, constants and reason phrases. fromString parses a decimal string and
 * passes the number to fromCode. fromCode picks a constant through an explicit switch and falls
 * back to Defaults.defaultHttpStatusCode() for null, unparsable or unlisted input. getReasonPhrase
 * keeps its own switch keyed by the raw integer, and toReasonPhrase reaches it through a
 * constant's code. hasBody tests a raw integer against a fixed set of codes, so adding a status
 * means touching the constant list and both switches.
 */
package com.jallalor.logic.filters.http;

import com.jallalor.util.Defaults;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constants are named by code and class, but callers exchange the numeric code, not ordinal() or
 * declaration order. Two constants share the code 451.
 */
public enum HttpStatusCode
{
    /**
     * Informational codes: hasBody reports no body for 100, 101 and 102, but it reports one for
     * 105, since only those three are excluded among the 1xx codes.
     */
    HTTP_100_INFORMATIONAL_CONTINUE(100),
    HTTP_101_INFORMATIONAL_SWITCHING_PROTOCOLS(101),
    HTTP_102_INFORMATIONAL_PROCESSING(102),
    HTTP_105_INFORMATIONAL_NAME_NOT_RESOLVED(105),
    /**
     * Success codes: of these, hasBody treats only 204 and 205 as bodiless.
     */
    HTTP_200_SUCCESS_OK(200),
    HTTP_201_SUCCESS_CREATED(201),
    HTTP_202_SUCCESS_ACCEPTED(202),
    HTTP_203_SUCCESS_NON_AUTHORITATIVE_INFORMATION(203),
    HTTP_204_SUCCESS_NO_CONTENT(204),
    HTTP_205_SUCCESS_RESET_CONTENT(205),
    HTTP_206_SUCCESS_PARTIAL_CONTENT(206),
    HTTP_207_SUCCESS_MULTI_STATUS(207),
    HTTP_208_SUCCESS_ALREADY_REPORTED(208),
    HTTP_226_SUCCESS_IM_USED(226),
    /**
     * Redirection codes 300 to 308: among them hasBody treats only 304 as bodiless.
     */
    HTTP_300_REDIRECTION_MULTIPLE_CHOICES(300),
    HTTP_301_REDIRECTION_MOVED_PERMANENTLY(301),
    HTTP_302_REDIRECTION_FOUND(302),
    HTTP_303_REDIRECTION_SEE_OTHER(303),
    HTTP_304_REDIRECTION_NOT_MODIFIED(304),
    HTTP_305_REDIRECTION_USE_PROXY(305),
    HTTP_306_REDIRECTION_SWITCH_PROXY(306),
    HTTP_307_REDIRECTION_TEMPORARY_REDIRECT(307),
    HTTP_308_REDIRECTION_PERMANENT_REDIRECT(308),
    /**
     * Client error codes with gaps. 421, 425 and 427, among others, have no constant, so fromCode
     * returns the default for them and getReasonPhrase returns Unknown.
     */
    HTTP_400_CLIENT_ERROR_BAD_REQUEST(400),
    HTTP_401_CLIENT_ERROR_UNAUTHORIZED(401),
    HTTP_402_CLIENT_ERROR_PAYMENT_REQUIRED(402),
    HTTP_403_CLIENT_ERROR_FORBIDDEN(403),
    HTTP_404_CLIENT_ERROR_NOT_FOUND(404),
    HTTP_405_CLIENT_ERROR_METHOD_NOT_ALLOWED(405),
    HTTP_406_CLIENT_ERROR_NOT_ACCEPTABLE(406),
    HTTP_407_CLIENT_ERROR_PROXY_AUTHENTICATION_REQUIRED(407),
    HTTP_408_CLIENT_ERROR_REQUEST_TIMEOUT(408),
    HTTP_409_CLIENT_ERROR_CONFLICT(409),
    HTTP_410_CLIENT_ERROR_GONE(410),
    HTTP_411_CLIENT_ERROR_LENGTH_REQUIRED(411),
    HTTP_412_CLIENT_ERROR_PRECONDITION_FAILED(412),
    HTTP_413_CLIENT_ERROR_REQUEST_ENTITY_TOO_LARGE(413),
    HTTP_414_CLIENT_ERROR_REQUEST_URI_TOO_LONG(414),
    HTTP_415_CLIENT_ERROR_UNSUPPORTED_MEDIA_TYPE(415),
    HTTP_416_CLIENT_ERROR_REQUESTED_RANGE_NOT_SATISFIABLE(416),
    HTTP_417_CLIENT_ERROR_EXPECTATION_FAILED(417),
    HTTP_418_CLIENT_ERROR_IM_A_TEAPOT(418),
    HTTP_419_CLIENT_ERROR_AUTHENTICATION_TIMEOUT(419),
    HTTP_420_CLIENT_ERROR_METHOD_FAILURE_SPRING_FRAMEWORK(420),
    HTTP_422_CLIENT_ERROR_UNPROCESSABLE_ENTITY(422),
    HTTP_423_CLIENT_ERROR_LOCKED(423),
    HTTP_424_CLIENT_ERROR_FAILED_DEPENDENCY(424),
    HTTP_426_CLIENT_ERROR_UPGRADE_REQUIRED(426),
    HTTP_428_CLIENT_ERROR_PRECONDITION_REQUIRED(428),
    HTTP_429_CLIENT_ERROR_TOO_MANY_REQUESTS(429),
    HTTP_431_CLIENT_ERROR_REQUEST_HEADER_FIELDS_TOO_LARGE(431),
    /**
     * Each code listed from here to 499 has a case in both fromCode and getReasonPhrase, and none
     * of them is excluded by hasBody.
     */
    HTTP_440_CLIENT_ERROR_LOGIN_TIMEOUT(440),
    HTTP_444_CLIENT_ERROR_NO_RESPONSE(444),
    HTTP_449_CLIENT_ERROR_RETRY_WITH(449),
    HTTP_450_CLIENT_ERROR_BLOCKED_BY_WINDOWS_PARENTAL_CONTROLS(450),
    /**
     * This constant and the next both hold 451, and fromCode returns only the next one. This
     * constant is reached only by naming it directly or through valueOf or values().
     */
    HTTP_451_CLIENT_ERROR_UNAVAILABLE_FOR_LEGAL_REASONS(451),
    HTTP_451_CLIENT_ERROR_REDIRECT(451),
    HTTP_494_CLIENT_ERROR_REQUEST_HEADER_TOO_LARGE(494),
    HTTP_495_CLIENT_ERROR_CERT_ERROR(495),
    HTTP_496_CLIENT_ERROR_NO_CERT(496),
    HTTP_497_CLIENT_ERROR_HTTP_TO_HTTPS(497),
    HTTP_498_CLIENT_ERROR_TOKEN_EXPIRED_OR_INVALID(498),
    HTTP_499_CLIENT_ERROR_CLIENT_CLOSED_REQUEST(499),
    /**
     * Server error codes: 506, 508 and 512 to 519 have no constant and resolve to the default in
     * fromCode.
     */
    HTTP_500_SERVER_ERROR_INTERNAL_SERVER_ERROR(500),
    HTTP_501_SERVER_ERROR_NOT_IMPLEMENTED(501),
    HTTP_502_SERVER_ERROR_BAD_GATEWAY(502),
    HTTP_503_SERVER_ERROR_SERVICE_UNAVAILABLE(503),
    HTTP_504_SERVER_ERROR_GATEWAY_TIMEOUT(504),
    HTTP_505_SERVER_ERROR_HTTP_VERSION_NOT_SUPPORTED(505),
    HTTP_507_SERVER_ERROR_INSUFFICIENT_STORAGE(507),
    HTTP_509_SERVER_ERROR_BANDWIDTH_LIMIT_EXCEEDED(509),
    HTTP_510_SERVER_ERROR_NOT_EXTENDED(510),
    HTTP_511_SERVER_ERROR_NETWORK_AUTHENTICATION_REQUIRED(511),
    HTTP_520_SERVER_ERROR_ORIGIN_ERROR(520),
    HTTP_521_SERVER_ERROR_WEB_SERVER_IS_DOWN(521),
    HTTP_522_SERVER_ERROR_CONNECTION(522),
    HTTP_523_SERVER_ERROR_PROXY_DECLINED_REQUEST(523),
    HTTP_524_SERVER_ERROR_A_TIMEOUT_OCCURRED(524),
    /**
     * 599 is the highest code listed, so anything above it resolves to the default in fromCode and
     * to Unknown in getReasonPhrase.
     */
    HTTP_598_SERVER_ERROR_NETWORK_READ_TIMEOUT_ERROR(598),
    HTTP_599_SERVER_ERROR_NETWORK_CONNECT_TIMEOUT_ERROR(599);
    
    private final static Logger logger = LoggerFactory.getLogger(HttpStatusCode.class);
    /**
     * Numeric status code. It is not unique, because two constants hold 451, so it cannot serve on
     * its own as a key back to a single constant.
     */
    private final int code;
    
    HttpStatusCode(int code)
    {
        this.code = code;
    }
    
    /**
     * fromCode(getCode()) returns the same constant for every constant except
     * HTTP_451_CLIENT_ERROR_UNAVAILABLE_FOR_LEGAL_REASONS, which comes back as
     * HTTP_451_CLIENT_ERROR_REDIRECT.
     */
    public int getCode()
    {
        return code;
    }
    
    /**
     * Turns a decimal status string into a constant. Input that is null or not a valid int gets
     * the same default that fromCode uses for unlisted numbers.
     */
    public static HttpStatusCode fromString(String value)
    {
        // Null yields the default without any attempt to parse.
        if (value == null)
            return Defaults.defaultHttpStatusCode();
        
        int numericValue;
        
        try
        {
            // parseInt does not trim, so " 404" or "404 " fails and yields the default. A leading
            // sign is accepted, so "+404" gives HTTP_404_CLIENT_ERROR_NOT_FOUND, while digits
            // beyond the int range also fail.
            numericValue = Integer.parseInt(value);
        }
        catch (NumberFormatException ex)
        {
            return Defaults.defaultHttpStatusCode();
        }
        
        // A well-formed but unlisted number, such as "999", passes parsing and still gets the
        // default, this time from fromCode.
        return fromCode(numericValue);
    }
    
    /**
     * Resolves a number through explicit cases rather than by scanning values(), so a new constant
     * is reachable here only once a case is added for it.
     */
    public static HttpStatusCode fromCode(int code)
    {
        // Case order does not affect the result: 428 sitting first, or 499 before 498, changes
        // nothing.
        switch (code)
        {
            case 428:
                return HTTP_428_CLIENT_ERROR_PRECONDITION_REQUIRED;                
            case 200:
                return HTTP_200_SUCCESS_OK;
            case 201:
                return HTTP_201_SUCCESS_CREATED;
            case 202:
                return HTTP_202_SUCCESS_ACCEPTED;
            case 203:
                return HTTP_203_SUCCESS_NON_AUTHORITATIVE_INFORMATION;
            case 204:
                return HTTP_204_SUCCESS_NO_CONTENT;
            case 205:
                return HTTP_205_SUCCESS_RESET_CONTENT;
            case 206:
                return HTTP_206_SUCCESS_PARTIAL_CONTENT;
            case 207:
                return HTTP_207_SUCCESS_MULTI_STATUS;
            case 208:
                return HTTP_208_SUCCESS_ALREADY_REPORTED;
            case 226:
                return HTTP_226_SUCCESS_IM_USED;
            case 300:
                return HTTP_300_REDIRECTION_MULTIPLE_CHOICES;
            case 301:
                return HTTP_301_REDIRECTION_MOVED_PERMANENTLY;
            case 302:
                return HTTP_302_REDIRECTION_FOUND;
            case 303:
                return HTTP_303_REDIRECTION_SEE_OTHER;
            case 304:
                return HTTP_304_REDIRECTION_NOT_MODIFIED;
            case 305:
                return HTTP_305_REDIRECTION_USE_PROXY;
            case 306:
                return HTTP_306_REDIRECTION_SWITCH_PROXY;
            case 307:
                return HTTP_307_REDIRECTION_TEMPORARY_REDIRECT;
            case 308:
                return HTTP_308_REDIRECTION_PERMANENT_REDIRECT;
            case 400:
                return HTTP_400_CLIENT_ERROR_BAD_REQUEST;
            case 401:
                return HTTP_401_CLIENT_ERROR_UNAUTHORIZED;
            case 402:
                return HTTP_402_CLIENT_ERROR_PAYMENT_REQUIRED;
            case 403:
                return HTTP_403_CLIENT_ERROR_FORBIDDEN;
            case 404:
                return HTTP_404_CLIENT_ERROR_NOT_FOUND;
            case 405:
                return HTTP_405_CLIENT_ERROR_METHOD_NOT_ALLOWED;
            case 406:
                return HTTP_406_CLIENT_ERROR_NOT_ACCEPTABLE;
            case 407:
                return HTTP_407_CLIENT_ERROR_PROXY_AUTHENTICATION_REQUIRED;
            case 408:
                return HTTP_408_CLIENT_ERROR_REQUEST_TIMEOUT;
            case 409:
                return HTTP_409_CLIENT_ERROR_CONFLICT;
            case 410:
                return HTTP_410_CLIENT_ERROR_GONE;
            case 411:
                return HTTP_411_CLIENT_ERROR_LENGTH_REQUIRED;
            case 412:
                return HTTP_412_CLIENT_ERROR_PRECONDITION_FAILED;
            case 413:
                return HTTP_413_CLIENT_ERROR_REQUEST_ENTITY_TOO_LARGE;
            case 414:
                return HTTP_414_CLIENT_ERROR_REQUEST_URI_TOO_LONG;
            case 415:
                return HTTP_415_CLIENT_ERROR_UNSUPPORTED_MEDIA_TYPE;
            case 416:
                return HTTP_416_CLIENT_ERROR_REQUESTED_RANGE_NOT_SATISFIABLE;
            case 417:
                return HTTP_417_CLIENT_ERROR_EXPECTATION_FAILED;
            case 418:
                return HTTP_418_CLIENT_ERROR_IM_A_TEAPOT;
            case 419:
                return HTTP_419_CLIENT_ERROR_AUTHENTICATION_TIMEOUT;
            case 420:
                return HTTP_420_CLIENT_ERROR_METHOD_FAILURE_SPRING_FRAMEWORK;
            case 422:
                return HTTP_422_CLIENT_ERROR_UNPROCESSABLE_ENTITY;
            case 423:
                return HTTP_423_CLIENT_ERROR_LOCKED;
            case 424:
                return HTTP_424_CLIENT_ERROR_FAILED_DEPENDENCY;
            case 426:
                return HTTP_426_CLIENT_ERROR_UPGRADE_REQUIRED;
            case 429:
                return HTTP_429_CLIENT_ERROR_TOO_MANY_REQUESTS;
            case 431:
                return HTTP_431_CLIENT_ERROR_REQUEST_HEADER_FIELDS_TOO_LARGE;
            case 440:
                return HTTP_440_CLIENT_ERROR_LOGIN_TIMEOUT;
            case 444:
                return HTTP_444_CLIENT_ERROR_NO_RESPONSE;
            case 449:
                return HTTP_449_CLIENT_ERROR_RETRY_WITH;
            case 450:
                return HTTP_450_CLIENT_ERROR_BLOCKED_BY_WINDOWS_PARENTAL_CONTROLS;
            // 451 always resolves to the redirect constant, never to the legal-reasons one, even
            // though both hold 451.
            case 451:
                return HTTP_451_CLIENT_ERROR_REDIRECT;
            case 494:
                return HTTP_494_CLIENT_ERROR_REQUEST_HEADER_TOO_LARGE;
            case 495:
                return HTTP_495_CLIENT_ERROR_CERT_ERROR;
            case 496:
                return HTTP_496_CLIENT_ERROR_NO_CERT;
            case 497:
                return HTTP_497_CLIENT_ERROR_HTTP_TO_HTTPS;
            case 499:
                return HTTP_499_CLIENT_ERROR_CLIENT_CLOSED_REQUEST;
            case 498:
                return HTTP_498_CLIENT_ERROR_TOKEN_EXPIRED_OR_INVALID;
            case 500:
                return HTTP_500_SERVER_ERROR_INTERNAL_SERVER_ERROR;
            case 501:
                return HTTP_501_SERVER_ERROR_NOT_IMPLEMENTED;
            case 502:
                return HTTP_502_SERVER_ERROR_BAD_GATEWAY;
            case 503:
                return HTTP_503_SERVER_ERROR_SERVICE_UNAVAILABLE;
            case 504:
                return HTTP_504_SERVER_ERROR_GATEWAY_TIMEOUT;
            case 505:
                return HTTP_505_SERVER_ERROR_HTTP_VERSION_NOT_SUPPORTED;
            case 507:
                return HTTP_507_SERVER_ERROR_INSUFFICIENT_STORAGE;
            case 509:
                return HTTP_509_SERVER_ERROR_BANDWIDTH_LIMIT_EXCEEDED;
            case 510:
                return HTTP_510_SERVER_ERROR_NOT_EXTENDED;
            case 511:
                return HTTP_511_SERVER_ERROR_NETWORK_AUTHENTICATION_REQUIRED;
            case 520:
                return HTTP_520_SERVER_ERROR_ORIGIN_ERROR;
            case 521:
                return HTTP_521_SERVER_ERROR_WEB_SERVER_IS_DOWN;
            case 522:
                return HTTP_522_SERVER_ERROR_CONNECTION;
            case 523:
                return HTTP_523_SERVER_ERROR_PROXY_DECLINED_REQUEST;
            case 524:
                return HTTP_524_SERVER_ERROR_A_TIMEOUT_OCCURRED;
            case 598:
                return HTTP_598_SERVER_ERROR_NETWORK_READ_TIMEOUT_ERROR;
            case 599:
                return HTTP_599_SERVER_ERROR_NETWORK_CONNECT_TIMEOUT_ERROR;
            case 100:
                return HTTP_100_INFORMATIONAL_CONTINUE;
            case 101:
                return HTTP_101_INFORMATIONAL_SWITCHING_PROTOCOLS;
            case 102:
                return HTTP_102_INFORMATIONAL_PROCESSING;
            case 105:
                return HTTP_105_INFORMATIONAL_NAME_NOT_RESOLVED;
        }
        
        // Reached for any number without a case, such as 421, 0 or -1. The result is whatever
        // Defaults supplies, and no exception is thrown here.
        return Defaults.defaultHttpStatusCode();
    }
    
    /**
     * Looks up the phrase by the constant's numeric code, so both 451 constants give the same
     * phrase. A null argument throws NullPointerException when getCode is called.
     */
    public static String toReasonPhrase(HttpStatusCode statusCode)
    {
        return getReasonPhrase(statusCode.getCode());
    }
    
    /**
     * Keeps its own int-keyed table, separate from the enum, so it accepts any integer. Phrases
     * are written out rather than derived from constant names and sometimes differ from them: 413
     * gives Payload Too Large and 414 gives URI Too Long.
     */
    public static String getReasonPhrase(int statusCode)
    {
        switch (statusCode)
        {
            // The cases cover the same codes as fromCode, so every constant gets a real phrase. A
            // code added only to the enum would get Unknown.
            case 200:
                return "OK";
            case 201:
                return "Created";
            case 202:
                return "Accepted";
            case 203:
                return "Non-Authoritative Information";
            case 204:
                return "No Content";
            case 205:
                return "Reset Content";
            case 206:
                return "Partial Content";
            case 207:
                return "Multi-Status";
            case 208:
                return "Already Reported";
            case 226:
                return "IM Used";
            case 300:
                return "Multiple Choices";
            case 301:
                return "Moved Permanently";
            case 302:
                return "Found";
            case 303:
                return "See Other";
            case 304:
                return "Not Modified";
            case 305:
                return "Use Proxy";
            case 306:
                return "Switch Proxy";
            case 307:
                return "Temporary Redirect";
            case 308:
                return "Permanent Redirect";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 402:
                return "Payment Required";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            case 406:
                return "Not Acceptable";
            case 407:
                return "Proxy Authentication Required";
            case 408:
                return "Request Timeout";
            case 409:
                return "Conflict";
            case 410:
                return "Gone";
            case 411:
                return "Length Required";
            case 412:
                return "Precondition Failed";
            case 413:
                return "Payload Too Large";
            case 414:
                return "URI Too Long";
            case 415:
                return "Unsopported Media Type";
            case 416:
                return "Range Not Satisfaible";
            case 417:
                return "Expectation Failed";
            case 418:
                return "I'm a teapot";
            case 419:
                return "Authentication Timeout";
            case 420:
                return "Method Failure Spring Framework";
            case 422:
                return "Unprocessable Entity";
            case 423:
                return "Locked";
            case 424:
                return "Failed Dependency";
            case 426:
                return "Upgrade Required";
            case 428:
                return "Precondition Required";
            case 429:
                return "Too Many Requests";
            case 431:
                return "Request Header Fields Too Large";
            case 440:
                return "Login Timeout";
            case 444:
                return "No Response";
            case 449:
                return "Retry with";
            case 450:
                return "Blocked By Windows Parental Controls";
            case 451:
                return "Unavailable For Legal Reasons";
            case 494:
                return "Request Header Too Large";
            case 495:
                return "Cert Error";
            case 496:
                return "No Cert";
            case 497:
                return "Http To Https";
            case 498:
                return "Token Expired Or Invalid";
            case 499:
                return "Client Closed Request";
            case 500:
                return "Internal Server Error";
            case 501:
                return "Not Implemented";
            case 502:
                return "Bad Gateway";
            case 503:
                return "Service Unavailable";
            case 504:
                return "Gateway Timeout";
            case 505:
                return "Http Version Not Supported";
            case 507:
                return "Insufficient Storage";
            case 509:
                return "Bandwidth Limit Exceeded";
            case 510:
                return "Not Extended";
            case 511:
                return "Network Authentication Required";
            case 520:
                return "Origin Error";
            case 521:
                return "Web Server Is Down";
            case 522:
                return "Connection";
            case 523:
                return "Proxy Declined Request";
            case 524:
                return "A Timeout Occurred";
            case 598:
                return "Network Read Timeout Error";
            case 599:
                return "Network Connect Timeout Error";
            case 100:
                return "Continue";
            case 101:
                return "Switching Protocols";
            case 102:
                return "Processing";
            case 105:
                return "Name Not Resolved";
        }
        
        // Returned for any unlisted number, such as 421 or 600. There is no Defaults fallback
        // here, unlike fromCode, so callers always get a non-null string.
        return "Unknown";
    }
    
    /**
     * Takes a raw int rather than a constant, so it accepts any number. It returns false for
     * exactly six codes and true for everything else, including unknown or negative values.
     */
    public static boolean hasBody(int statusCode)
    {
        // For example, 304 matches and returns false, while 200, 105 and 999 match nothing and
        // return true. 1xx codes beyond 102 are not excluded.
        return !(statusCode == 100 || statusCode == 101 || statusCode == 102 || statusCode == 204 || statusCode == 205 || statusCode == 304);
    }
}
