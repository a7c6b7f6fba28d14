<%@ include file="common.jspf" %>
<html><head><meta charset="UTF-8"><title>ログオン</title></head><body>
<h2>ログオンできませんでした</h2>
<p><%= msg(request) %></p>
<p><a href="../">ログオン画面へ</a></p>
</body></html>
