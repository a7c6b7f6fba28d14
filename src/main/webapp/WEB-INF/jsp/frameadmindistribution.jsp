<%@ include file="common.jspf" %>
<html><head><meta charset="UTF-8"><title>ディストリビューション</title></head><body>
<h2>ディストリビューション</h2>
<p><%= msg(request) %></p>
<ul>
<li><a href="frameadmindistributionmake">ダウンロード配布ファイル作成</a></li>
</ul>
<p><a href="../adminmain.html">メニューへ</a></p>
</body></html>
