<%@ include file="common.jspf" %>
<html><head><meta charset="UTF-8"><title>セッションアウト</title></head><body>
<h2>セッションアウト</h2>
<p>セッションが無効です。ログオンしなおしてください</p>
<p><a href="../">ログオン画面へ</a></p>
</body></html>
