// Page side of the app's JavaScript bridge (ui.widget.jsbridge.BridgeSystemWebView).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;

    function post(message) {
        window.AndroidBridge.send(JSON.stringify(message));
    }

    function asString(data) {
        return typeof data === 'string' ? data : JSON.stringify(data);
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, responseCallback) {
            var message = {handlerName: handlerName, data: asString(data)};
            if (responseCallback) {
                var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
                callbacks[callbackId] = responseCallback;
                message.callbackId = callbackId;
            }
            post(message);
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                if (callback) {
                    delete callbacks[message.responseId];
                    callback(message.responseData);
                }
                return;
            }
            var respond = function (data) {
                if (message.callbackId) {
                    post({responseId: message.callbackId, responseData: asString(data)});
                }
            };
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(message.data, respond);
            }
        }
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(event);
})();
