// Stand-in for the plugin list of the Cordova JS package (no plugins).
cordova.define('cordova/plugin_list', function(require, exports, module) {
module.exports = [];
module.exports.metadata = {};
});
