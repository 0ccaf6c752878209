/* Filled in by PrivacyActivity after the page has loaded: every element of the named class gets the text. */
function fill(cls, text) {
    var nodes = document.getElementsByClassName(cls);
    for (var i = 0; i < nodes.length; i++) {
        nodes[i].textContent = text;
        nodes[i].style.display = '';
    }
}

function setCompany(name) { fill('company', name); }

function textModify(appName) { fill('app-name', appName); }

function setVipContent(content) { fill('vip-content', content); }

function setNotice(notice) { fill('notice', notice); }

function setQQ(qq) { fill('qq', qq); }
