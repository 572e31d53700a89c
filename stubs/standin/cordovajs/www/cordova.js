// Stand-in for the Cordova JS package's cordova.js, served zipped by the stand-in server (CordovaJsAndroid.zip).
window.cordova = window.cordova || {
    version: '9.1.0',
    define: function (id, factory) { var module = {exports: {}}; factory(null, module.exports, module); this[id] = module.exports; }
};
